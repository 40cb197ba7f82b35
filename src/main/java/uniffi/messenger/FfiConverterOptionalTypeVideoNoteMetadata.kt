/*
 * Converts VideoNoteMetadata? to and from a buffer by prefixing a single tag byte to the inner
 * encoding. allocationSize counts that byte, so the size it reports matches what write emits.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeVideoNoteMetadata: FfiConverterRustBuffer<VideoNoteMetadata?> {
    override fun read(buf: ByteBuffer): VideoNoteMetadata? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeVideoNoteMetadata.read(buf)
    }

    override fun allocationSize(value: VideoNoteMetadata?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeVideoNoteMetadata.allocationSize(value)
        }
    }

    override fun write(value: VideoNoteMetadata?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // Tag 1 is written before the body so read, which checks the tag first, finds it
            // there.
            buf.put(1);
            FfiConverterTypeVideoNoteMetadata.write(value, buf)
        }
    }
}
