/*
 * Converts GifMetadata to and from a flat buffer. read decodes seven fields in a fixed order,
 * allocationSize sums their encoded sizes, and write emits them in the same order, so all three
 * methods must change together.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeGifMetadata: FfiConverterRustBuffer<GifMetadata> {
    override fun read(buf: ByteBuffer): GifMetadata {
        // The arguments are positional, so their order must match the GifMetadata constructor. The
        // three adjacent ints would still decode if swapped, but into the wrong fields.
        return GifMetadata(
            FfiConverterString.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalTypeFormattedText.read(buf),
        )
    }

    override fun allocationSize(value: GifMetadata): ULong {
        return (
            FfiConverterString.allocationSize(value.`fileId`)
            + FfiConverterInt.allocationSize(value.`width`)
            + FfiConverterInt.allocationSize(value.`height`)
            + FfiConverterInt.allocationSize(value.`durationMs`)
            + FfiConverterString.allocationSize(value.`mimeType`)
            + FfiConverterOptionalString.allocationSize(value.`thumbnailId`)
            + FfiConverterOptionalTypeFormattedText.allocationSize(value.`caption`)
        )
    }

    /**
     * thumbnailId and caption may be null, so they go through the optional converters.
     */
    override fun write(value: GifMetadata, buf: ByteBuffer) {
        FfiConverterString.write(value.`fileId`, buf)
        FfiConverterInt.write(value.`width`, buf)
        FfiConverterInt.write(value.`height`, buf)
        FfiConverterInt.write(value.`durationMs`, buf)
        FfiConverterString.write(value.`mimeType`, buf)
        FfiConverterOptionalString.write(value.`thumbnailId`, buf)
        FfiConverterOptionalTypeFormattedText.write(value.`caption`, buf)
    }
}
