/*
 * Serializes AlbumMetadata as a sequence of AlbumItem entries followed by an optional album-level
 * caption. It reuses the item and formatted-text converters, so each item is laid out exactly as
 * FfiConverterTypeAlbumItem defines.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeAlbumMetadata: FfiConverterRustBuffer<AlbumMetadata> {
    override fun read(buf: ByteBuffer): AlbumMetadata {
        return AlbumMetadata(
            FfiConverterSequenceTypeAlbumItem.read(buf),
            FfiConverterOptionalTypeFormattedText.read(buf),
        )
    }

    override fun allocationSize(value: AlbumMetadata) = (
            FfiConverterSequenceTypeAlbumItem.allocationSize(value.`items`) +
            FfiConverterOptionalTypeFormattedText.allocationSize(value.`caption`)
    )

    override fun write(value: AlbumMetadata, buf: ByteBuffer) {
        // The items come first because read expects the sequence before the caption.
        FfiConverterSequenceTypeAlbumItem.write(value.`items`, buf)
        FfiConverterOptionalTypeFormattedText.write(value.`caption`, buf)
    }
}
