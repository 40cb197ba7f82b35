/*
 * Passes MessengerApi objects across the FFI as native pointers. lower hands out
 * value.uniffiClonePointer(), lift wraps a pointer in a new MessengerApi, and the buffer forms
 * store the pointer's address as one 8-byte long.
 */
package uniffi.messenger

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypeMessengerApi: FfiConverter<MessengerApi, Pointer> {
    override fun lower(value: MessengerApi): Pointer {
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): MessengerApi {
        return MessengerApi(value)
    }

    override fun read(buf: ByteBuffer): MessengerApi {
        // Pointers are read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: MessengerApi) = 8UL

    override fun write(value: MessengerApi, buf: ByteBuffer) {
        // Pointers are written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
