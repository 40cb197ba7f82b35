/*
 * Serializes a List<StickerPackItemInfo> for the buffer: write emits value.size as an Int and then
 * each item through FfiConverterTypeStickerPackItemInfo, and read rebuilds the list from that
 * count.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeStickerPackItemInfo: FfiConverterRustBuffer<List<StickerPackItemInfo>> {
    override fun read(buf: ByteBuffer): List<StickerPackItemInfo> {
        val len = buf.getInt()
        return List<StickerPackItemInfo>(len) {
            // Each call consumes one element's bytes, so the lambda runs in index order, matching
            // the write order.
            FfiConverterTypeStickerPackItemInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<StickerPackItemInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeStickerPackItemInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<StickerPackItemInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeStickerPackItemInfo.write(it, buf)
        }
    }
}
