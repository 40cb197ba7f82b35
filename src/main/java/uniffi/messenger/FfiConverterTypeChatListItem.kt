/*
 * Converts ChatListItem between its Kotlin object and a flat byte buffer, one field at a time
 * through per-type converters. read, write and allocationSize share one fixed order for the twelve
 * fields. Moving any field shifts every field after it, and the other side then decodes the wrong
 * values.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeChatListItem: FfiConverterRustBuffer<ChatListItem> {
    override fun read(buf: ByteBuffer): ChatListItem {
        // The reads run left to right and are passed by position, so their order must match both
        // the constructor parameters and the write order below.
        return ChatListItem(
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalByteArray.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * The nullable preview, timestamp, peer id, avatar id and avatar bytes are sized by the
     * optional converters, which also handle the absent case.
     */
    override fun allocationSize(value: ChatListItem) = (
            FfiConverterLong.allocationSize(value.`id`) +
            FfiConverterString.allocationSize(value.`chatType`) +
            FfiConverterString.allocationSize(value.`title`) +
            FfiConverterLong.allocationSize(value.`unreadCount`) +
            FfiConverterOptionalString.allocationSize(value.`lastMessagePreview`) +
            FfiConverterOptionalLong.allocationSize(value.`lastMessageTs`) +
            FfiConverterOptionalLong.allocationSize(value.`peerUserId`) +
            FfiConverterOptionalString.allocationSize(value.`peerAvatarId`) +
            FfiConverterOptionalByteArray.allocationSize(value.`peerAvatarStripped`) +
            FfiConverterLong.allocationSize(value.`lastMessageSeq`) +
            FfiConverterLong.allocationSize(value.`lastChangeSeq`) +
            FfiConverterBoolean.allocationSize(value.`isForum`)
    )

    /**
     * This must write exactly the fields counted by allocationSize, because a buffer sized from
     * that sum has no room for anything extra.
     */
    override fun write(value: ChatListItem, buf: ByteBuffer) {
        FfiConverterLong.write(value.`id`, buf)
        FfiConverterString.write(value.`chatType`, buf)
        FfiConverterString.write(value.`title`, buf)
        FfiConverterLong.write(value.`unreadCount`, buf)
        FfiConverterOptionalString.write(value.`lastMessagePreview`, buf)
        FfiConverterOptionalLong.write(value.`lastMessageTs`, buf)
        FfiConverterOptionalLong.write(value.`peerUserId`, buf)
        FfiConverterOptionalString.write(value.`peerAvatarId`, buf)
        FfiConverterOptionalByteArray.write(value.`peerAvatarStripped`, buf)
        FfiConverterLong.write(value.`lastMessageSeq`, buf)
        FfiConverterLong.write(value.`lastChangeSeq`, buf)
        FfiConverterBoolean.write(value.`isForum`, buf)
    }
}
