/*
 * Converts lists of ChatListItem to and from a byte buffer, putting the element count first and
 * passing each item to FfiConverterTypeChatListItem.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeChatListItem: FfiConverterRustBuffer<List<ChatListItem>> {
    override fun read(buf: ByteBuffer): List<ChatListItem> {
        val len = buf.getInt()
        // Items are decoded one after another from the buffer's current position, so they come out
        // in the order write put them in.
        return List<ChatListItem>(len) {
            FfiConverterTypeChatListItem.read(buf)
        }
    }

    override fun allocationSize(value: List<ChatListItem>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeChatListItem.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ChatListItem>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeChatListItem.write(it, buf)
        }
    }
}
