/*
 * Converts lists of FormattedTextSegment to and from a byte buffer: a 4-byte element count, then
 * each element encoded in order by FfiConverterTypeFormattedTextSegment.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeFormattedTextSegment: FfiConverterRustBuffer<List<FormattedTextSegment>> {
    override fun read(buf: ByteBuffer): List<FormattedTextSegment> {
        val len = buf.getInt()
        return List<FormattedTextSegment>(len) {
            FfiConverterTypeFormattedTextSegment.read(buf)
        }
    }

    override fun allocationSize(value: List<FormattedTextSegment>): ULong {
        // The size is 4 bytes for the count plus each element's own size, so an empty list needs
        // just 4 bytes.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeFormattedTextSegment.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<FormattedTextSegment>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeFormattedTextSegment.write(it, buf)
        }
    }
}
