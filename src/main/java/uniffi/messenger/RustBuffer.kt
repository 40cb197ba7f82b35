/*
 * Mirrors the native buffer struct through JNA so that serialized values can cross the boundary.
 * alloc obtains a buffer, asByteBuffer gives a big-endian view for reading and writing it, and
 * free returns it. A buffer is usable from alloc, or from receipt, until its single free call.
 */
package uniffi.messenger

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A byte buffer that native code allocated and owns, laid out as the native struct: capacity, len,
 * data. Kotlin gets its buffers from alloc and hands every buffer it receives back through free.
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue : RustBuffer(), Structure.ByValue

    /**
     * Copies the three fields, so that a buffer can be handed back through an out-pointer.
     */
    internal fun setValue(other: RustBuffer) {
        capacity = other.capacity
        len = other.len
        data = other.data
    }

    /**
     * A view of the len bytes in big-endian order, the order of every value in the wire format;
     * null if the buffer has no data.
     */
    fun asByteBuffer(): ByteBuffer? = data?.getByteBuffer(0, len)?.order(ByteOrder.BIG_ENDIAN)

    companion object {
        /**
         * The native side returns len = capacity = size, and a non-null data even for size 0.
         */
        internal fun alloc(size: ULong): RustBuffer.ByValue {
            // The status out-parameter from uniffiRustCall is passed straight to the native call,
            // and the ULong size becomes the Long the struct uses.
            val buf = uniffiRustCall { status ->
                UniffiLib.INSTANCE.ffi_messenger_android_native_rustbuffer_alloc(size.toLong(), status)
            }
            // A null pointer would make asByteBuffer return null, and writers such as
            // FfiConverterString.lower dereference that view with !!. alloc therefore fails here
            // instead, naming the size.
            if (buf.data == null) {
                throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=$size)")
            }
            return buf
        }

        // After this call, neither the data pointer nor any view made by asByteBuffer may be used.
        internal fun free(buf: RustBuffer.ByValue) = uniffiRustCall { status ->
            UniffiLib.INSTANCE.ffi_messenger_android_native_rustbuffer_free(buf, status)
        }
    }
}
