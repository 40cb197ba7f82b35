/*
 * Converts sticker metadata to and from a byte buffer as file id, width, height, animation flag,
 * MIME type and optional alt text, in that order in read, allocationSize and write.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeStickerMetadata : FfiConverterRustBuffer<StickerMetadata> {
  override fun read(buf: ByteBuffer): StickerMetadata {
    return StickerMetadata(
      FfiConverterString.read(buf),
      FfiConverterInt.read(buf),
      FfiConverterInt.read(buf),
      FfiConverterBoolean.read(buf),
      FfiConverterString.read(buf),
      FfiConverterOptionalString.read(buf),
    )
  }

  override fun allocationSize(value: StickerMetadata) = (
      FfiConverterString.allocationSize(value.fileId) +
      FfiConverterInt.allocationSize(value.width) +
      FfiConverterInt.allocationSize(value.height) +
      FfiConverterBoolean.allocationSize(value.isAnimated) +
      FfiConverterString.allocationSize(value.mimeType) +
      FfiConverterOptionalString.allocationSize(value.alt)
  )

  override fun write(value: StickerMetadata, buf: ByteBuffer) {
    FfiConverterString.write(value.fileId, buf)
    // Width and height are both ints written one after the other, so swapping them here without
    // doing the same in read would quietly exchange the two dimensions.
    FfiConverterInt.write(value.width, buf)
    FfiConverterInt.write(value.height, buf)
    FfiConverterBoolean.write(value.isAnimated, buf)
    FfiConverterString.write(value.mimeType, buf)
    FfiConverterOptionalString.write(value.alt, buf)
  }
}
