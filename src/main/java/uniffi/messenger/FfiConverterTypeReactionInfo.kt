/*
 * Converts ReactionInfo by handing its emoji to the EmojiInfo converter and its recentUsers list
 * to the UserBrief sequence converter. The count and the two flags are encoded directly. All three
 * methods use the field order emoji, count, isMine, recentUsers, hasMoreUsers.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeReactionInfo: FfiConverterRustBuffer<ReactionInfo> {
    override fun read(buf: ByteBuffer): ReactionInfo {
        return ReactionInfo(
            FfiConverterTypeEmojiInfo.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterSequenceTypeUserBrief.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * The size depends on the nested emoji encoding and on how many users recentUsers holds, so it
     * is summed for each value before write fills the buffer.
     */
    override fun allocationSize(value: ReactionInfo) = (
            FfiConverterTypeEmojiInfo.allocationSize(value.emoji) +
            FfiConverterLong.allocationSize(value.count) +
            FfiConverterBoolean.allocationSize(value.isMine) +
            FfiConverterSequenceTypeUserBrief.allocationSize(value.recentUsers) +
            FfiConverterBoolean.allocationSize(value.hasMoreUsers)
    )

    override fun write(value: ReactionInfo, buf: ByteBuffer) {
            FfiConverterTypeEmojiInfo.write(value.emoji, buf)
            FfiConverterLong.write(value.count, buf)
            FfiConverterBoolean.write(value.isMine, buf)
            FfiConverterSequenceTypeUserBrief.write(value.recentUsers, buf)
            FfiConverterBoolean.write(value.hasMoreUsers, buf)
    }
}
