/*
 * Maps a Boolean to a single byte, both directly and inside a buffer, with read and write reusing
 * lift and lower.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * A Boolean crosses as one byte, 1 for true and 0 for false; any non-zero byte lifts to true.
 */
public object FfiConverterBoolean : FfiConverter<Boolean, Byte> {
    override fun lift(value: Byte): Boolean = value.toInt() != 0

    override fun read(buf: ByteBuffer): Boolean = lift(buf.get())

    override fun lower(value: Boolean): Byte = if (value) 1.toByte() else 0.toByte()

    /**
     * Always one byte, matching the single put in write.
     */
    override fun allocationSize(value: Boolean) = 1UL

    override fun write(value: Boolean, buf: ByteBuffer) {
        buf.put(lower(value))
    }
}
