/*
 * Moves EmojiInfo lists through the buffer as a count followed by the elements, each written and
 * read by FfiConverterTypeEmojiInfo in list order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeEmojiInfo: FfiConverterRustBuffer<List<EmojiInfo>> {
    override fun read(buf: ByteBuffer): List<EmojiInfo> {
        val len = buf.getInt()
        return List<EmojiInfo>(len) {
            FfiConverterTypeEmojiInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<EmojiInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeEmojiInfo.allocationSize(it) }.sum()
        // For three items of 8 bytes each, this returns 4 + 24 = 28.
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<EmojiInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeEmojiInfo.write(it, buf)
        }
    }
}
