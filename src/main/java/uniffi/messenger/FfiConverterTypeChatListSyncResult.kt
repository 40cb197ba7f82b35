/*
 * Encodes and decodes a chat-list sync result: a sequence of chat list items, handled whole by the
 * sequence converter, then two longs, in the same order for read, write and size.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeChatListSyncResult: FfiConverterRustBuffer<ChatListSyncResult> {
    override fun read(buf: ByteBuffer): ChatListSyncResult {
        // The chats sequence comes first, so the two counters are reached only after every list
        // item has been consumed.
        return ChatListSyncResult(
            FfiConverterSequenceTypeChatListItem.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: ChatListSyncResult) = (
            FfiConverterSequenceTypeChatListItem.allocationSize(value.`chats`) +
            FfiConverterLong.allocationSize(value.`totalCount`) +
            FfiConverterLong.allocationSize(value.`currentSeq`)
    )

    override fun write(value: ChatListSyncResult, buf: ByteBuffer) {
        FfiConverterSequenceTypeChatListItem.write(value.`chats`, buf)
        FfiConverterLong.write(value.`totalCount`, buf)
        FfiConverterLong.write(value.`currentSeq`, buf)
    }
}
