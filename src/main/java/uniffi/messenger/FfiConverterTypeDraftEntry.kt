/*
 * Encodes DraftEntry as a long chat id followed by the draft text string; read, allocationSize and
 * write must all keep this two-field order for buffers to round-trip.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeDraftEntry: FfiConverterRustBuffer<DraftEntry> {
  override fun read(buf: ByteBuffer): DraftEntry {
    return DraftEntry(
      FfiConverterLong.read(buf),
      FfiConverterString.read(buf),
    )
  }

  override fun allocationSize(value: DraftEntry) = (
        FfiConverterLong.allocationSize(value.chatId) +
        FfiConverterString.allocationSize(value.text)
  )

  override fun write(value: DraftEntry, buf: ByteBuffer) {
        FfiConverterLong.write(value.chatId, buf)
        FfiConverterString.write(value.text, buf)
  }
}
