/*
 * Serializes VideoNoteMetadata as fileId, duration, thumbnailId and length, and read,
 * allocationSize and write all walk the fields in that order. The string and the optional
 * thumbnailId vary in size, so where each later field starts depends on the contents of the
 * earlier ones.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeVideoNoteMetadata: FfiConverterRustBuffer<VideoNoteMetadata> {
    override fun read(buf: ByteBuffer) = VideoNoteMetadata(
        FfiConverterString.read(buf),
        FfiConverterInt.read(buf),
        FfiConverterOptionalString.read(buf),
        FfiConverterInt.read(buf),
    )

    override fun allocationSize(value: VideoNoteMetadata) = (
            FfiConverterString.allocationSize(value.fileId) +
            FfiConverterInt.allocationSize(value.duration) +
            FfiConverterOptionalString.allocationSize(value.thumbnailId) +
            FfiConverterInt.allocationSize(value.length)
    )

    override fun write(value: VideoNoteMetadata, buf: ByteBuffer) {
        FfiConverterString.write(value.fileId, buf)
        FfiConverterInt.write(value.duration, buf)
        FfiConverterOptionalString.write(value.thumbnailId, buf)
        FfiConverterInt.write(value.length, buf)
    }
}
