/*
 * Converts a ByteArray as a length-prefixed block.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * Bytes are an Int count followed by the bytes, passed directly or inside a buffer alike.
 */
public object FfiConverterByteArray : FfiConverterRustBuffer<ByteArray> {
    override fun read(buf: ByteBuffer): ByteArray {
        // getInt reads the count in the buffer's byte order, and a negative count makes the
        // ByteArray constructor throw.
        val bytes = ByteArray(buf.getInt())
        buf.get(bytes)
        return bytes
    }

    /**
     * Three bytes take 4 + 3 = 7 bytes in all.
     */
    override fun allocationSize(value: ByteArray): ULong = 4UL + value.size.toULong()

    override fun write(value: ByteArray, buf: ByteBuffer) {
        buf.putInt(value.size)
        buf.put(value)
    }
}
