/*
 * Converts EmojiCollection lists using a length-prefixed layout: an Int count, then each
 * collection encoded by FfiConverterTypeEmojiCollection.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeEmojiCollection: FfiConverterRustBuffer<List<EmojiCollection>> {
    override fun read(buf: ByteBuffer): List<EmojiCollection> {
        val len = buf.getInt()
        return List<EmojiCollection>(len) {
            FfiConverterTypeEmojiCollection.read(buf)
        }
    }

    override fun allocationSize(value: List<EmojiCollection>): ULong {
        // The count always takes 4 bytes, so an empty list still reports an allocation size of 4.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeEmojiCollection.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<EmojiCollection>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeEmojiCollection.write(it, buf)
        }
    }
}
