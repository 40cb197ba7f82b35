/*
 * Serializes VoiceMetadata as fileId, duration, waveform bytes and mimeType, each through its own
 * converter, with read, allocationSize and write walking the fields in that same order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeVoiceMetadata: FfiConverterRustBuffer<VoiceMetadata> {
    override fun read(buf: ByteBuffer) = VoiceMetadata(
        FfiConverterString.read(buf),
        FfiConverterInt.read(buf),
        FfiConverterSequenceByte.read(buf),
        FfiConverterString.read(buf),
    )

    override fun allocationSize(value: VoiceMetadata) = (
            FfiConverterString.allocationSize(value.fileId) +
            FfiConverterInt.allocationSize(value.duration) +
            FfiConverterSequenceByte.allocationSize(value.waveform) +
            FfiConverterString.allocationSize(value.mimeType)
    )

    override fun write(value: VoiceMetadata, buf: ByteBuffer) {
        FfiConverterString.write(value.fileId, buf)
        FfiConverterInt.write(value.duration, buf)
        // The waveform goes through a sequence converter, so its encoded size depends on how many
        // bytes it holds, and so does the position of mimeType after it.
        FfiConverterSequenceByte.write(value.waveform, buf)
        FfiConverterString.write(value.mimeType, buf)
    }
}
