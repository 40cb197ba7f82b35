/*
 * Serializes FileUploadResult as fileId, size and mimeType, which are read and written in that one
 * order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeFileUploadResult: FfiConverterRustBuffer<FileUploadResult> {
    override fun read(buf: ByteBuffer): FileUploadResult {
        return FileUploadResult(
            fileId = FfiConverterString.read(buf),
            size = FfiConverterLong.read(buf),
            mimeType = FfiConverterString.read(buf),
        )
    }

    /**
     * Sums the sizes from the same three converters that write calls, so the total covers every
     * field write puts into the buffer.
     */
    override fun allocationSize(value: FileUploadResult) = (
            FfiConverterString.allocationSize(value.fileId) +
            FfiConverterLong.allocationSize(value.size) +
            FfiConverterString.allocationSize(value.mimeType)
    )

    override fun write(value: FileUploadResult, buf: ByteBuffer) {
        FfiConverterString.write(value.fileId, buf)
        FfiConverterLong.write(value.size, buf)
        FfiConverterString.write(value.mimeType, buf)
    }
}
