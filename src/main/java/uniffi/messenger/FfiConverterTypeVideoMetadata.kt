/*
 * Serializes VideoMetadata into a byte buffer and back by handing each of its nine fields to that
 * field's own converter in one fixed sequence. allocationSize adds up the per-field sizes so a
 * buffer can be sized before write is called. read consumes the fields in the same order that
 * write emits them.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeVideoMetadata: FfiConverterRustBuffer<VideoMetadata> {
    /**
     * The arguments are positional. Moving a line here without the same change in write and in the
     * constructor would shift every later field and corrupt the decode.
     */
    override fun read(buf: ByteBuffer) = VideoMetadata(
        FfiConverterString.read(buf),
        FfiConverterInt.read(buf),
        FfiConverterInt.read(buf),
        FfiConverterInt.read(buf),
        FfiConverterOptionalString.read(buf),
        FfiConverterOptionalTypeFormattedText.read(buf),
        FfiConverterBoolean.read(buf),
        FfiConverterOptionalByteArray.read(buf),
        FfiConverterBoolean.read(buf),
    )

    /**
     * The string, caption and stripped fields can vary in size, so the total has to be computed
     * for each value.
     */
    override fun allocationSize(value: VideoMetadata) = (
            FfiConverterString.allocationSize(value.fileId) +
            FfiConverterInt.allocationSize(value.duration) +
            FfiConverterInt.allocationSize(value.width) +
            FfiConverterInt.allocationSize(value.height) +
            FfiConverterOptionalString.allocationSize(value.thumbnailId) +
            FfiConverterOptionalTypeFormattedText.allocationSize(value.caption) +
            FfiConverterBoolean.allocationSize(value.supportsStreaming) +
            FfiConverterOptionalByteArray.allocationSize(value.stripped) +
            FfiConverterBoolean.allocationSize(value.hasSpoiler)
    )

    override fun write(value: VideoMetadata, buf: ByteBuffer) {
        FfiConverterString.write(value.fileId, buf)
        FfiConverterInt.write(value.duration, buf)
        FfiConverterInt.write(value.width, buf)
        FfiConverterInt.write(value.height, buf)
        FfiConverterOptionalString.write(value.thumbnailId, buf)
        FfiConverterOptionalTypeFormattedText.write(value.caption, buf)
        FfiConverterBoolean.write(value.supportsStreaming, buf)
        FfiConverterOptionalByteArray.write(value.stripped, buf)
        FfiConverterBoolean.write(value.hasSpoiler, buf)
    }
}
