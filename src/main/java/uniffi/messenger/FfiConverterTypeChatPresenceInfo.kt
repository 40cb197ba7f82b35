/*
 * Converts ChatPresenceInfo to and from a byte buffer as two longs, online then members; read,
 * allocationSize and write must all keep this field order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeChatPresenceInfo: FfiConverterRustBuffer<ChatPresenceInfo> {
  override fun read(buf: ByteBuffer): ChatPresenceInfo {
    return ChatPresenceInfo(
      FfiConverterLong.read(buf),
      FfiConverterLong.read(buf),
    )
  }

  override fun allocationSize(value: ChatPresenceInfo) = (
        FfiConverterLong.allocationSize(value.online) +
        FfiConverterLong.allocationSize(value.members)
  )

  override fun write(value: ChatPresenceInfo, buf: ByteBuffer) {
        FfiConverterLong.write(value.online, buf)
        FfiConverterLong.write(value.members, buf)
  }
}
