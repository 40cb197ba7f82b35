/*
 * Converts fixed-width numbers between Kotlin and the native interface. Passed directly, a value
 * goes through unchanged. Inside a serialized buffer, each object reads and writes its value with
 * the matching ByteBuffer call and reports a fixed width for sizing.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * Base of the converters whose Kotlin and FFI types are the same: lift and lower pass the value
 * through, and inside a buffer it takes size bytes.
 */
public abstract class FfiConverterPrimitive<T>(
    private val size: ULong,
    private val get: (ByteBuffer) -> T,
    private val put: (ByteBuffer, T) -> Unit,
) : FfiConverter<T, T> {
    override fun lift(value: T): T = value

    override fun lower(value: T): T = value

    override fun read(buf: ByteBuffer): T = get(buf)

    /**
     * The width never depends on the value, so a buffer can be sized before writing. It must equal
     * the bytes that put writes, or every later field lands at the wrong offset.
     */
    override fun allocationSize(value: T): ULong = size

    override fun write(value: T, buf: ByteBuffer) = put(buf, value)
}

public object FfiConverterByte : FfiConverterPrimitive<Byte>(1UL, { it.get() }, { buf, v -> buf.put(v) })

public object FfiConverterInt : FfiConverterPrimitive<Int>(4UL, { it.getInt() }, { buf, v -> buf.putInt(v) })

public object FfiConverterLong : FfiConverterPrimitive<Long>(8UL, { it.getLong() }, { buf, v -> buf.putLong(v) })

public object FfiConverterDouble : FfiConverterPrimitive<Double>(8UL, { it.getDouble() }, { buf, v -> buf.putDouble(v) })
