/*
 * Moves FileMetadata across a ByteBuffer as fileId, fileName, size, mimeType and an optional
 * thumbnailId, each through its own converter. read builds the object in that order and write
 * emits it in that order. allocationSize totals the per-field sizes so that it matches what write
 * produces.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeFileMetadata: FfiConverterRustBuffer<FileMetadata> {
    override fun read(buf: ByteBuffer): FileMetadata {
        return FileMetadata(
            fileId = FfiConverterString.read(buf),
            fileName = FfiConverterString.read(buf),
            size = FfiConverterLong.read(buf),
            mimeType = FfiConverterString.read(buf),
            thumbnailId = FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: FileMetadata) = (
            FfiConverterString.allocationSize(value.fileId) +
            FfiConverterString.allocationSize(value.fileName) +
            FfiConverterLong.allocationSize(value.size) +
            FfiConverterString.allocationSize(value.mimeType) +
            FfiConverterOptionalString.allocationSize(value.thumbnailId)
    )

    override fun write(value: FileMetadata, buf: ByteBuffer) {
        FfiConverterString.write(value.fileId, buf)
        FfiConverterString.write(value.fileName, buf)
        FfiConverterLong.write(value.size, buf)
        FfiConverterString.write(value.mimeType, buf)
        // A null thumbnailId still goes through the optional converter, so this slot is present
        // whether or not a thumbnail exists.
        FfiConverterOptionalString.write(value.thumbnailId, buf)
    }
}
