/*
 * Moves a ChatMember across the foreign-function boundary as bytes. read builds the member from
 * ten fields taken in sequence, write emits the same ten in the same sequence, and allocationSize
 * adds up their sizes beforehand. The three methods describe one layout, so they must change
 * together with the other side of the boundary.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeChatMember: FfiConverterRustBuffer<ChatMember> {
    override fun read(buf: ByteBuffer): ChatMember {
        // role and firstName are both plain strings, so swapping their reads would still compile
        // but give each field the other's text.
        return ChatMember(
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: ChatMember) = (
            FfiConverterLong.allocationSize(value.`userId`) +
            FfiConverterString.allocationSize(value.`role`) +
            FfiConverterLong.allocationSize(value.`joinedAt`) +
            FfiConverterString.allocationSize(value.`firstName`) +
            FfiConverterOptionalString.allocationSize(value.`lastName`) +
            FfiConverterOptionalString.allocationSize(value.`username`) +
            FfiConverterOptionalString.allocationSize(value.`avatarId`) +
            FfiConverterOptionalLong.allocationSize(value.`lastSeen`) +
            FfiConverterString.allocationSize(value.`status`) +
            FfiConverterBoolean.allocationSize(value.`isOnline`)
    )

    /**
     * status is written before isOnline, matching the read, so the closing boolean is the last
     * item in a member's encoding.
     */
    override fun write(value: ChatMember, buf: ByteBuffer) {
        FfiConverterLong.write(value.`userId`, buf)
        FfiConverterString.write(value.`role`, buf)
        FfiConverterLong.write(value.`joinedAt`, buf)
        FfiConverterString.write(value.`firstName`, buf)
        FfiConverterOptionalString.write(value.`lastName`, buf)
        FfiConverterOptionalString.write(value.`username`, buf)
        FfiConverterOptionalString.write(value.`avatarId`, buf)
        FfiConverterOptionalLong.write(value.`lastSeen`, buf)
        FfiConverterString.write(value.`status`, buf)
        FfiConverterBoolean.write(value.`isOnline`, buf)
    }
}
