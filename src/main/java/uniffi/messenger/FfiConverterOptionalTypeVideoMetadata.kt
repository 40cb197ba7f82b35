/*
 * Wraps FfiConverterTypeVideoMetadata to carry a possibly absent VideoMetadata. One tag byte marks
 * absence (0) or presence, and only in the present case does the inner converter touch the buffer.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeVideoMetadata: FfiConverterRustBuffer<VideoMetadata?> {
    override fun read(buf: ByteBuffer): VideoMetadata? {
        // Reading the tag advances the buffer by one byte even when null is returned.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeVideoMetadata.read(buf)
    }

    override fun allocationSize(value: VideoMetadata?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeVideoMetadata.allocationSize(value)
        }
    }

    override fun write(value: VideoMetadata?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1);
            FfiConverterTypeVideoMetadata.write(value, buf)
        }
    }
}
