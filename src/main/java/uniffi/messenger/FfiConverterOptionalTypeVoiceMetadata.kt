/*
 * Reads and writes an optional VoiceMetadata as a tag byte followed by the body from
 * FfiConverterTypeVoiceMetadata; null occupies exactly one byte.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeVoiceMetadata: FfiConverterRustBuffer<VoiceMetadata?> {
    override fun read(buf: ByteBuffer): VoiceMetadata? {
        // Any nonzero tag is treated as present, though write only ever emits 1.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeVoiceMetadata.read(buf)
    }

    override fun allocationSize(value: VoiceMetadata?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeVoiceMetadata.allocationSize(value)
        }
    }

    override fun write(value: VoiceMetadata?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1);
            FfiConverterTypeVoiceMetadata.write(value, buf)
        }
    }
}
