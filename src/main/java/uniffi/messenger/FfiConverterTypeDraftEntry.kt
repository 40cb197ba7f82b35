package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeDraftEntry: FfiConverterRustBuffer<DraftEntry> {
  override fun read(buf: ByteBuffer): DraftEntry {
    return DraftEntry(
      FfiConverterLong.read(buf),
      FfiConverterString.read(buf),
    )
  }

  override fun allocationSize_I7RO_PI(value: DraftEntry) = (
        FfiConverterLong.allocationSize_I7RO_PI_2(value.chatId) +
        FfiConverterString.allocationSize_I7RO_PI(value.text)
  )

  /**
   * chatId goes before text, matching both read and the size sum. Reordering any one of the three
   * breaks decoding.
   */
  override fun write(value: DraftEntry, buf: ByteBuffer) {
        FfiConverterLong.write(value.chatId, buf)
        FfiConverterString.write(value.text, buf)
  }
}
