/*
 * Passes callback objects as eight-byte Long handles kept in handleMap: lower inserts the object
 * and lift looks it up.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * A callback object crosses as a handle into handleMap; the native side calls back through the
 * registered vtable with that handle. Handles start at 0, so 0 is a valid object.
 */
public abstract class FfiConverterCallbackInterface<CallbackInterface : Any> : FfiConverter<CallbackInterface, Long> {
    internal val handleMap = UniffiHandleMap<CallbackInterface>()

    override fun lift(value: Long): CallbackInterface = handleMap.get(value)

    override fun read(buf: ByteBuffer): CallbackInterface = lift(buf.getLong())

    override fun lower(value: CallbackInterface): Long = handleMap.insert(value)

    /**
     * Always eight bytes, the size of the Long that write puts.
     */
    override fun allocationSize(value: CallbackInterface) = 8UL

    override fun write(value: CallbackInterface, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
