/*
 * Encodes a List<SearchHit> as an Int count followed by its elements, each written and read by
 * FfiConverterTypeSearchHit, which advances the shared buffer position.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeSearchHit: FfiConverterRustBuffer<List<SearchHit>> {
    override fun read(buf: ByteBuffer): List<SearchHit> {
        val len = buf.getInt()
        return List<SearchHit>(len) {
            FfiConverterTypeSearchHit.read(buf)
        }
    }

    override fun allocationSize(value: List<SearchHit>): ULong {
        val sizeForLength = 4UL
        // For example, three hits sized 10, 12 and 8 bytes give 4 + 30 = 34.
        val sizeForItems = value.map { FfiConverterTypeSearchHit.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<SearchHit>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeSearchHit.write(it, buf)
        }
    }
}
