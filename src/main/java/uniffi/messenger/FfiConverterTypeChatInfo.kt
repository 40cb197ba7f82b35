/*
 * Converts ChatInfo to and from a ByteBuffer as twelve fields identified only by position. id,
 * chatType, title, unreadCount and isForum are always present, while the other seven go through
 * optional converters and may be null. read, allocationSize and write list the fields in one
 * shared order, which is the entire byte layout.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeChatInfo : FfiConverterRustBuffer<ChatInfo> {
  /**
   * chatType and title are adjacent Strings, and lastMessageTs and peerUserId are adjacent
   * optional Longs. A reordering among these same-typed fields would still decode but would put
   * values into the wrong fields.
   */
  override fun read(buf: ByteBuffer) = ChatInfo(
      id = FfiConverterLong.read(buf),
      chatType = FfiConverterString.read(buf),
      title = FfiConverterString.read(buf),
      unreadCount = FfiConverterLong.read(buf),
      lastMessage = FfiConverterOptionalString.read(buf),
      lastMessageTs = FfiConverterOptionalLong.read(buf),
      peerUserId = FfiConverterOptionalLong.read(buf),
      peerAvatarId = FfiConverterOptionalString.read(buf),
      peerAvatarStripped = FfiConverterOptionalByteArray.read(buf),
      pinnedMessageId = FfiConverterOptionalLong.read(buf),
      isForum = FfiConverterBoolean.read(buf),
      commentsCount = FfiConverterOptionalLong.read(buf),
      )

  override fun allocationSize(value: ChatInfo) = (
      FfiConverterLong.allocationSize(value.id) +
      FfiConverterString.allocationSize(value.chatType) +
      FfiConverterString.allocationSize(value.title) +
      FfiConverterLong.allocationSize(value.unreadCount) +
      FfiConverterOptionalString.allocationSize(value.lastMessage) +
      FfiConverterOptionalLong.allocationSize(value.lastMessageTs) +
      FfiConverterOptionalLong.allocationSize(value.peerUserId) +
      FfiConverterOptionalString.allocationSize(value.peerAvatarId) +
      FfiConverterOptionalByteArray.allocationSize(value.peerAvatarStripped) +
      FfiConverterOptionalLong.allocationSize(value.pinnedMessageId) +
      FfiConverterBoolean.allocationSize(value.isForum) +
      FfiConverterOptionalLong.allocationSize(value.commentsCount)
  )

  override fun write(value: ChatInfo, buf: ByteBuffer) {
      FfiConverterLong.write(value.id, buf)
      FfiConverterString.write(value.chatType, buf)
      FfiConverterString.write(value.title, buf)
      FfiConverterLong.write(value.unreadCount, buf)
      FfiConverterOptionalString.write(value.lastMessage, buf)
      FfiConverterOptionalLong.write(value.lastMessageTs, buf)
      FfiConverterOptionalLong.write(value.peerUserId, buf)
      FfiConverterOptionalString.write(value.peerAvatarId, buf)
      // peerAvatarStripped uses the optional byte-array converter, while AvatarStripped writes its
      // stripped field with the plain byte-array converter.
      FfiConverterOptionalByteArray.write(value.peerAvatarStripped, buf)
      FfiConverterOptionalLong.write(value.pinnedMessageId, buf)
      // isForum is a required Boolean between two optional Longs. It is written even when every
      // optional field is null.
      FfiConverterBoolean.write(value.isForum, buf)
      FfiConverterOptionalLong.write(value.commentsCount, buf)
  }
}
