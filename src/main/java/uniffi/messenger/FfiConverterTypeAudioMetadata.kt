/*
 * Serializes AudioMetadata by running its six fields through per-type converters in one fixed
 * order shared by read, allocationSize and write. The file id and duration are required. Title,
 * performer, thumbnail id and caption are optional, and the caption reuses the formatted-text
 * converter.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeAudioMetadata: FfiConverterRustBuffer<AudioMetadata> {
    override fun read(buf: ByteBuffer): AudioMetadata {
        return AudioMetadata(
            FfiConverterString.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalTypeFormattedText.read(buf),
        )
    }

    override fun allocationSize(value: AudioMetadata) = (
            FfiConverterString.allocationSize(value.`fileId`) +
            FfiConverterInt.allocationSize(value.`duration`) +
            FfiConverterOptionalString.allocationSize(value.`title`) +
            FfiConverterOptionalString.allocationSize(value.`performer`) +
            FfiConverterOptionalString.allocationSize(value.`thumbnailId`) +
            FfiConverterOptionalTypeFormattedText.allocationSize(value.`caption`)
    )

    override fun write(value: AudioMetadata, buf: ByteBuffer) {
        FfiConverterString.write(value.`fileId`, buf)
        FfiConverterInt.write(value.`duration`, buf)
        FfiConverterOptionalString.write(value.`title`, buf)
        // title, performer and thumbnailId all use the optional string converter, so only this
        // listing keeps their relative order, and a swap would not make decoding fail.
        FfiConverterOptionalString.write(value.`performer`, buf)
        FfiConverterOptionalString.write(value.`thumbnailId`, buf)
        FfiConverterOptionalTypeFormattedText.write(value.`caption`, buf)
    }
}
