/*
 * Handles FolderInfo lists as a 4-byte count followed by each folder, read and written one at a
 * time by FfiConverterTypeFolderInfo in the same order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeFolderInfo: FfiConverterRustBuffer<List<FolderInfo>> {
    override fun read(buf: ByteBuffer): List<FolderInfo> {
        val len = buf.getInt()
        return List<FolderInfo>(len) {
            FfiConverterTypeFolderInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<FolderInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeFolderInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<FolderInfo>, buf: ByteBuffer) {
        // value.size becomes the count that read later uses as len.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeFolderInfo.write(it, buf)
        }
    }
}
