/*
 * Converts strings to and from UTF-8 for the native interface. A string travels either as a whole
 * buffer of its own or as a length-prefixed field inside a larger buffer.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * Passed directly, a String is a buffer of raw UTF-8 with no length prefix. Inside a buffer it is
 * an Int byte count followed by the UTF-8 bytes.
 */
public object FfiConverterString : FfiConverter<String, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): String {
        try {
            val bytes = ByteArray(value.len.toInt())
            value.asByteBuffer()?.get(bytes)
            return bytes.toString(Charsets.UTF_8)
        } finally {
            // lift owns the incoming buffer and frees it in the finally even when decoding throws,
            // so a caller must not touch the buffer after lift.
            RustBuffer.free(value)
        }
    }

    override fun read(buf: ByteBuffer): String {
        val bytes = ByteArray(buf.getInt())
        buf.get(bytes)
        return bytes.toString(Charsets.UTF_8)
    }

    override fun lower(value: String): RustBuffer.ByValue {
        val bytes = value.toByteArray(Charsets.UTF_8)
        // The native buffer is sized to exactly the UTF-8 length, so the bytes fill it with no
        // prefix.
        val rbuf = RustBuffer.alloc(bytes.size.toULong())
        rbuf.asByteBuffer()!!.put(bytes)
        return rbuf
    }

    /**
     * The count is in UTF-8 bytes, not characters: "é" takes 4 + 2 = 6 bytes.
     */
    override fun allocationSize(value: String): ULong = 4UL + value.toByteArray(Charsets.UTF_8).size.toULong()

    override fun write(value: String, buf: ByteBuffer) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        buf.putInt(bytes.size)
        buf.put(bytes)
    }
}
