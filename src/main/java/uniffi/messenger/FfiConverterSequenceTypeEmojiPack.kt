/*
 * Encodes and decodes EmojiPack lists as an Int element count followed by every pack in order
 * through FfiConverterTypeEmojiPack, so read recovers the same list.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeEmojiPack: FfiConverterRustBuffer<List<EmojiPack>> {
    override fun read(buf: ByteBuffer): List<EmojiPack> {
        val len = buf.getInt()
        return List<EmojiPack>(len) {
            FfiConverterTypeEmojiPack.read(buf)
        }
    }

    override fun allocationSize(value: List<EmojiPack>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeEmojiPack.allocationSize(it) }.sum()
        // Matches what write emits: 4 bytes for the count plus each pack's own size.
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<EmojiPack>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeEmojiPack.write(it, buf)
        }
    }
}
