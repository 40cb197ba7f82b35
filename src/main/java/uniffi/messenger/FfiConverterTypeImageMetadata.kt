/*
 * Converts ImageMetadata to and from a flat buffer of seven fields, which are read, sized and
 * written in the same order. Three of them, thumbnailId, caption and stripped, are nullable and
 * use the optional converters.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeImageMetadata: FfiConverterRustBuffer<ImageMetadata> {
    override fun read(buf: ByteBuffer): ImageMetadata {
        // The arguments are positional, and width and height are both ints, so swapping them here
        // or in write would go unnoticed at decode time.
        return ImageMetadata(
            FfiConverterString.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalTypeFormattedText.read(buf),
            FfiConverterOptionalByteArray.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: ImageMetadata): ULong {
        return (
            FfiConverterString.allocationSize(value.`fileId`)
            + FfiConverterInt.allocationSize(value.`width`)
            + FfiConverterInt.allocationSize(value.`height`)
            + FfiConverterOptionalString.allocationSize(value.`thumbnailId`)
            + FfiConverterOptionalTypeFormattedText.allocationSize(value.`caption`)
            + FfiConverterOptionalByteArray.allocationSize(value.`stripped`)
            + FfiConverterBoolean.allocationSize(value.`hasSpoiler`)
        )
    }

    /**
     * hasSpoiler is written last, after the optional byte array, and read takes it in that same
     * final position.
     */
    override fun write(value: ImageMetadata, buf: ByteBuffer) {
        FfiConverterString.write(value.`fileId`, buf)
        FfiConverterInt.write(value.`width`, buf)
        FfiConverterInt.write(value.`height`, buf)
        FfiConverterOptionalString.write(value.`thumbnailId`, buf)
        FfiConverterOptionalTypeFormattedText.write(value.`caption`, buf)
        FfiConverterOptionalByteArray.write(value.`stripped`, buf)
        FfiConverterBoolean.write(value.`hasSpoiler`, buf)
    }
}
