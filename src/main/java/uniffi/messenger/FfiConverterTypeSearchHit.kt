/*
 * Converts a search hit to and from a byte buffer in a fixed field order of four longs and three
 * strings. allocationSize adds up the size of each field so a caller can size the buffer before
 * write fills it, and read takes the same sequence back.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeSearchHit : FfiConverterRustBuffer<SearchHit> {
  override fun read(buf: ByteBuffer): SearchHit {
    // Kotlin evaluates these arguments left to right, so each read takes the next field in the
    // order write puts them.
    return SearchHit(
      FfiConverterLong.read(buf),
      FfiConverterLong.read(buf),
      FfiConverterString.read(buf),
      FfiConverterLong.read(buf),
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterLong.read(buf),
    )
  }

  override fun allocationSize(value: SearchHit) = (
      FfiConverterLong.allocationSize(value.msgId) +
      FfiConverterLong.allocationSize(value.chatId) +
      FfiConverterString.allocationSize(value.chatTitle) +
      FfiConverterLong.allocationSize(value.senderId) +
      FfiConverterString.allocationSize(value.senderName) +
      FfiConverterString.allocationSize(value.plainText) +
      FfiConverterLong.allocationSize(value.createdAt)
  )

  override fun write(value: SearchHit, buf: ByteBuffer) {
    FfiConverterLong.write(value.msgId, buf)
    FfiConverterLong.write(value.chatId, buf)
    FfiConverterString.write(value.chatTitle, buf)
    FfiConverterLong.write(value.senderId, buf)
    FfiConverterString.write(value.senderName, buf)
    FfiConverterString.write(value.plainText, buf)
    FfiConverterLong.write(value.createdAt, buf)
  }
}
