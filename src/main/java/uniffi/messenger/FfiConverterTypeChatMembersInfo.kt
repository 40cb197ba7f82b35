/*
 * Converts a chat's settings and member list to and from bytes. The scalar and optional fields
 * come first, then the members as one sequence through the member-sequence converter, then
 * isForum. read, write and allocationSize share this order, so every member record must be fully
 * consumed before isForum can be decoded.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeChatMembersInfo: FfiConverterRustBuffer<ChatMembersInfo> {
    override fun read(buf: ByteBuffer): ChatMembersInfo {
        // Here title goes through the optional-string converter, while ChatListItem sends its
        // title through the plain-string converter.
        return ChatMembersInfo(
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterSequenceTypeChatMember.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * mutedUntil is a plain Long, not optional, so it is always encoded and has no absent case.
     */
    override fun allocationSize(value: ChatMembersInfo) = (
            FfiConverterLong.allocationSize(value.`chatId`) +
            FfiConverterString.allocationSize(value.`chatType`) +
            FfiConverterOptionalString.allocationSize(value.`title`) +
            FfiConverterOptionalString.allocationSize(value.`description`) +
            FfiConverterOptionalString.allocationSize(value.`avatarId`) +
            FfiConverterOptionalLong.allocationSize(value.`creatorId`) +
            FfiConverterString.allocationSize(value.`myRole`) +
            FfiConverterLong.allocationSize(value.`mutedUntil`) +
            FfiConverterSequenceTypeChatMember.allocationSize(value.`members`) +
            FfiConverterBoolean.allocationSize(value.`isForum`)
    )

    override fun write(value: ChatMembersInfo, buf: ByteBuffer) {
        FfiConverterLong.write(value.`chatId`, buf)
        FfiConverterString.write(value.`chatType`, buf)
        FfiConverterOptionalString.write(value.`title`, buf)
        FfiConverterOptionalString.write(value.`description`, buf)
        FfiConverterOptionalString.write(value.`avatarId`, buf)
        FfiConverterOptionalLong.write(value.`creatorId`, buf)
        FfiConverterString.write(value.`myRole`, buf)
        FfiConverterLong.write(value.`mutedUntil`, buf)
        FfiConverterSequenceTypeChatMember.write(value.`members`, buf)
        FfiConverterBoolean.write(value.`isForum`, buf)
    }
}
