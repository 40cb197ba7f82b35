/*
 * Serializes sticker pack info for the native boundary, including its nested list of pack items.
 * read, allocationSize and write share one order of ten fields. The item list sits in the middle,
 * so its variable length decides where itemCount, installed and createdAt begin in the buffer.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeStickerPackInfo : FfiConverterRustBuffer<StickerPackInfo> {
  override fun read(buf: ByteBuffer): StickerPackInfo {
    return StickerPackInfo(
      FfiConverterLong.read(buf),
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterOptionalLong.read(buf),
      FfiConverterString.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterSequenceTypeStickerPackItemInfo.read(buf),
      FfiConverterInt.read(buf),
      FfiConverterBoolean.read(buf),
      FfiConverterLong.read(buf),
    )
  }

  override fun allocationSize(value: StickerPackInfo) = (
      FfiConverterLong.allocationSize(value.id) +
      FfiConverterString.allocationSize(value.shortName) +
      FfiConverterString.allocationSize(value.title) +
      FfiConverterOptionalLong.allocationSize(value.ownerUserId) +
      FfiConverterString.allocationSize(value.kind) +
      FfiConverterOptionalString.allocationSize(value.thumbFileId) +
      FfiConverterSequenceTypeStickerPackItemInfo.allocationSize(value.items) +
      FfiConverterInt.allocationSize(value.itemCount) +
      FfiConverterBoolean.allocationSize(value.installed) +
      FfiConverterLong.allocationSize(value.createdAt)
  )

  override fun write(value: StickerPackInfo, buf: ByteBuffer) {
    FfiConverterLong.write(value.id, buf)
    FfiConverterString.write(value.shortName, buf)
    FfiConverterString.write(value.title, buf)
    // ownerUserId and thumbFileId use optional converters, so a pack may have no owner or
    // thumbnail, unlike title and kind.
    FfiConverterOptionalLong.write(value.ownerUserId, buf)
    FfiConverterString.write(value.kind, buf)
    FfiConverterOptionalString.write(value.thumbFileId, buf)
    // items goes through the sequence converter and itemCount is written separately right after
    // it, and nothing here checks that itemCount equals the size of items.
    FfiConverterSequenceTypeStickerPackItemInfo.write(value.items, buf)
    FfiConverterInt.write(value.itemCount, buf)
    FfiConverterBoolean.write(value.installed, buf)
    FfiConverterLong.write(value.createdAt, buf)
  }
}
