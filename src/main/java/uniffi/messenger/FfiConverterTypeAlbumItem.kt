/*
 * Encodes AlbumItem values by delegating each of its seven fields, in a fixed order, to a
 * type-specific converter. Five fields are optional, including a nested formatted-text caption and
 * a raw byte array, and each is handled by its optional converter. read, allocationSize and write
 * must list the fields identically, because the only thing separating one field from the next is
 * the converters themselves.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeAlbumItem: FfiConverterRustBuffer<AlbumItem> {
    override fun read(buf: ByteBuffer): AlbumItem {
        return AlbumItem(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalTypeFormattedText.read(buf),
            FfiConverterOptionalByteArray.read(buf),
            FfiConverterOptionalInt.read(buf),
            FfiConverterOptionalInt.read(buf),
        )
    }

    override fun allocationSize(value: AlbumItem) = (
            FfiConverterString.allocationSize(value.`fileId`) +
            FfiConverterString.allocationSize(value.`mediaType`) +
            FfiConverterOptionalString.allocationSize(value.`thumbnailId`) +
            FfiConverterOptionalTypeFormattedText.allocationSize(value.`caption`) +
            FfiConverterOptionalByteArray.allocationSize(value.`stripped`) +
            FfiConverterOptionalInt.allocationSize(value.`width`) +
            FfiConverterOptionalInt.allocationSize(value.`height`)
    )

    override fun write(value: AlbumItem, buf: ByteBuffer) {
        FfiConverterString.write(value.`fileId`, buf)
        FfiConverterString.write(value.`mediaType`, buf)
        FfiConverterOptionalString.write(value.`thumbnailId`, buf)
        FfiConverterOptionalTypeFormattedText.write(value.`caption`, buf)
        FfiConverterOptionalByteArray.write(value.`stripped`, buf)
        // width and height are written back to back with the same converter, so their order here
        // must match read or the dimensions come back swapped.
        FfiConverterOptionalInt.write(value.`width`, buf)
        FfiConverterOptionalInt.write(value.`height`, buf)
    }
}
