/*
 * Reads and writes a List<StickerPackInfo> as a length-prefixed sequence: an Int element count,
 * then each item handled by FfiConverterTypeStickerPackInfo in index order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeStickerPackInfo: FfiConverterRustBuffer<List<StickerPackInfo>> {
    override fun read(buf: ByteBuffer): List<StickerPackInfo> {
        val len = buf.getInt()
        return List<StickerPackInfo>(len) {
            FfiConverterTypeStickerPackInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<StickerPackInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeStickerPackInfo.allocationSize(it) }.sum()
        // The sum lets a caller size the buffer before writing; an empty list yields just 4.
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<StickerPackInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeStickerPackInfo.write(it, buf)
        }
    }
}
