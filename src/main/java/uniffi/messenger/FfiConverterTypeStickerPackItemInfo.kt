/*
 * Converts StickerPackItemInfo to and from a ByteBuffer one field at a time. read rebuilds the
 * value, write emits the same fields in the same order, and allocationSize adds up each field
 * converter's size so a buffer can be sized before write runs.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeStickerPackItemInfo : FfiConverterRustBuffer<StickerPackItemInfo> {
    override fun read(buf: ByteBuffer): StickerPackItemInfo {
        // The constructor arguments are positional, so this read order must match both the
        // constructor's parameter order and the order used in write.
        return StickerPackItemInfo(
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterInt.read(buf),
        )
    }

    override fun allocationSize(value: StickerPackItemInfo) = (
            FfiConverterLong.allocationSize(value.id) +
            FfiConverterLong.allocationSize(value.packId) +
            FfiConverterString.allocationSize(value.fileId) +
            FfiConverterOptionalString.allocationSize(value.altEmoji) +
            FfiConverterInt.allocationSize(value.position)
    )

    override fun write(value: StickerPackItemInfo, buf: ByteBuffer) {
        FfiConverterLong.write(value.id, buf)
        FfiConverterLong.write(value.packId, buf)
        FfiConverterString.write(value.fileId, buf)
        FfiConverterOptionalString.write(value.altEmoji, buf)
        FfiConverterInt.write(value.position, buf)
    }
}
