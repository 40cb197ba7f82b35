/*
 * Serializes DraftEntry lists to the buffer: write puts the size and then each entry, and
 * allocationSize reports the same 4 bytes plus the element sizes.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeDraftEntry: FfiConverterRustBuffer<List<DraftEntry>> {
    override fun read(buf: ByteBuffer): List<DraftEntry> {
        // A negative count read here makes the List constructor throw.
        val len = buf.getInt()
        return List<DraftEntry>(len) {
            FfiConverterTypeDraftEntry.read(buf)
        }
    }

    override fun allocationSize(value: List<DraftEntry>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeDraftEntry.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<DraftEntry>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeDraftEntry.write(it, buf)
        }
    }
}
