/*
 * Moves an UpdateChunk across a ByteBuffer as its data bytes, then totalSize, then the eof flag.
 * read, write and allocationSize all use this same order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeUpdateChunk : FfiConverterRustBuffer<UpdateChunk> {
    override fun read(buf: ByteBuffer): UpdateChunk {
        return UpdateChunk(
            FfiConverterSequenceUByte.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * Only the data term depends on the chunk's byte count. totalSize and eof use the same
     * converters for every chunk.
     */
    override fun allocationSize(value: UpdateChunk) = (
            FfiConverterSequenceUByte.allocationSize(value.data) +
            FfiConverterLong.allocationSize(value.totalSize) +
            FfiConverterBoolean.allocationSize(value.eof)
    )

    override fun write(value: UpdateChunk, buf: ByteBuffer) {
        FfiConverterSequenceUByte.write(value.data, buf)
        FfiConverterLong.write(value.totalSize, buf)
        FfiConverterBoolean.write(value.eof, buf)
    }
}
