/*
 * Encodes one PollOption as its text, then its vote count, then its selected flag. read takes the
 * fields back in that order, and allocationSize adds the three field sizes to match what write
 * emits.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypePollOption: FfiConverterRustBuffer<PollOption> {
    override fun read(buf: ByteBuffer): PollOption {
        return PollOption(
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: PollOption) = (
            FfiConverterString.allocationSize(value.text) +
            FfiConverterLong.allocationSize(value.voteCount) +
            FfiConverterBoolean.allocationSize(value.isSelected)
    )

    override fun write(value: PollOption, buf: ByteBuffer) {
            FfiConverterString.write(value.text, buf)
            FfiConverterLong.write(value.voteCount, buf)
            FfiConverterBoolean.write(value.isSelected, buf)
    }
}
