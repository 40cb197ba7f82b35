package uniffi.messenger

import java.nio.ByteBuffer

/**
 * Encodes a segment as a 4-byte variant tag followed by that variant's fields. The tag numbers and
 * field order must agree across read, allocationSize and write.
 */
public object FfiConverterTypeFormattedTextSegment: FfiConverterRustBuffer<FormattedTextSegment> {
    override fun read(buf: ByteBuffer): FormattedTextSegment {
        // Tag 1 is Text and tag 2 is Emoji. Any other value means the buffer is out of step, so
        // decoding stops with an exception.
        return when(buf.getInt()) {
            1 -> FormattedTextSegment.Text(
                FfiConverterString.read(buf),
                FfiConverterSequenceString.read(buf),
                )
            
            2 -> FormattedTextSegment.Emoji(
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * The size must cover every byte that write emits, including the 4-byte tag.
     */
    override fun allocationSize(value: FormattedTextSegment): ULong {
        return when(value) {
            is FormattedTextSegment.Text -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.`text`)
                + FfiConverterSequenceString.allocationSize(value.`formats`)
            )
            is FormattedTextSegment.Emoji -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.`collection`)
                + FfiConverterString.allocationSize(value.`id`)
            )
        }
    }

    /**
     * The tags written here must match the ones decoded in read.
     */
    override fun write(value: FormattedTextSegment, buf: ByteBuffer) {
        when(value) {
            is FormattedTextSegment.Text -> {
                buf.putInt(1)
                FfiConverterString.write(value.`text`, buf)
                FfiConverterSequenceString.write(value.`formats`, buf)
                Unit
            }
            is FormattedTextSegment.Emoji -> {
                buf.putInt(2)
                FfiConverterString.write(value.`collection`, buf)
                FfiConverterString.write(value.`id`, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
