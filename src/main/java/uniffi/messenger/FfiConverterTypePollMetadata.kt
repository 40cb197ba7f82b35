/*
 * Converts PollMetadata across the native boundary by encoding nine fields in a fixed order. The
 * options list goes through the PollOption sequence converter, and the two nullable fields go
 * through optional converters. read, allocationSize and write all walk the fields in the same
 * sequence, so a change to one must be mirrored in the other two, or every later field is read
 * from the wrong offset.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypePollMetadata: FfiConverterRustBuffer<PollMetadata> {
    override fun read(buf: ByteBuffer): PollMetadata {
        return PollMetadata(
            FfiConverterString.read(buf),
            FfiConverterSequenceTypePollOption.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalInt.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * The total depends on the lengths of the question, pollType and explanation strings and on
     * how many options the list holds, so it is worked out for each value rather than fixed.
     */
    override fun allocationSize(value: PollMetadata) = (
            FfiConverterString.allocationSize(value.question) +
            FfiConverterSequenceTypePollOption.allocationSize(value.options) +
            FfiConverterString.allocationSize(value.pollType) +
            FfiConverterBoolean.allocationSize(value.allowsMultipleAnswers) +
            FfiConverterOptionalInt.allocationSize(value.correctOption) +
            FfiConverterOptionalString.allocationSize(value.explanation) +
            FfiConverterBoolean.allocationSize(value.isClosed) +
            FfiConverterLong.allocationSize(value.totalVotes) +
            FfiConverterBoolean.allocationSize(value.isPublic)
    )

    override fun write(value: PollMetadata, buf: ByteBuffer) {
            FfiConverterString.write(value.question, buf)
            FfiConverterSequenceTypePollOption.write(value.options, buf)
            FfiConverterString.write(value.pollType, buf)
            FfiConverterBoolean.write(value.allowsMultipleAnswers, buf)
            FfiConverterOptionalInt.write(value.correctOption, buf)
            FfiConverterOptionalString.write(value.explanation, buf)
            FfiConverterBoolean.write(value.isClosed, buf)
            FfiConverterLong.write(value.totalVotes, buf)
            FfiConverterBoolean.write(value.isPublic, buf)
    }
}
