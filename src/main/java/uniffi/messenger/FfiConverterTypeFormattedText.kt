/*
 * Serializes FormattedText as its list of segments followed by rawText, and reads them back in
 * that order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeFormattedText: FfiConverterRustBuffer<FormattedText> {
    override fun read(buf: ByteBuffer): FormattedText {
        return FormattedText(
            segments = FfiConverterSequenceTypeFormattedTextSegment.read(buf),
            rawText = FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: FormattedText) = (
            FfiConverterSequenceTypeFormattedTextSegment.allocationSize(value.segments) +
            FfiConverterString.allocationSize(value.rawText)
    )

    override fun write(value: FormattedText, buf: ByteBuffer) {
        // Segments come before rawText, and read and allocationSize follow the same order. Putting
        // rawText first in only one of them would misread the buffer.
        FfiConverterSequenceTypeFormattedTextSegment.write(value.segments, buf)
        FfiConverterString.write(value.rawText, buf)
    }
}
