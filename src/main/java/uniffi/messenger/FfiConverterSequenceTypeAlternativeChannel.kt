/*
 * Encodes a list of AlternativeChannel as a 4-byte count plus each element in
 * FfiConverterTypeAlternativeChannel's format, and decodes the same layout.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterSequenceTypeAlternativeChannel: FfiConverterRustBuffer<List<AlternativeChannel>> {
    override fun read(buf: ByteBuffer): List<AlternativeChannel> {
        val len = buf.getInt()
        return List<AlternativeChannel>(len) {
            FfiConverterTypeAlternativeChannel.read(buf)
        }
    }

    override fun allocationSize(value: List<AlternativeChannel>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeAlternativeChannel.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AlternativeChannel>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // Elements are written in list order, which read relies on to rebuild the list in the same
        // order.
        value.forEach {
            FfiConverterTypeAlternativeChannel.write(it, buf)
        }
    }
}
