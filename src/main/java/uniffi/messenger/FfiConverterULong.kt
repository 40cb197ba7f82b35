/*
 * Carries a ULong as an 8-byte Long with the same bits, so ULong.MAX_VALUE lowers to -1L and lifts
 * back unchanged, using the buffer's byte order for both read and write.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterULong: FfiConverter<ULong, Long> {
    override fun lift(value: Long): ULong {
        return value.toULong()
    }

    override fun read(buf: ByteBuffer): ULong {
        return lift(buf.long)
    }

    override fun lower(value: ULong): Long {
        return value.toLong()
    }

    override fun allocationSize(value: ULong) = 8UL

    override fun write(value: ULong, buf: ByteBuffer) {
        buf.putLong(value.toLong())
    }
}
