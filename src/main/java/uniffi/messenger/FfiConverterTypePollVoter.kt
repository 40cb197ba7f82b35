/*
 * Encodes a PollVoter as an Int option index, a Long user id, a name string and an optional
 * username. read, allocationSize and write all follow that order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypePollVoter: FfiConverterRustBuffer<PollVoter> {
    override fun read(buf: ByteBuffer): PollVoter {
        return PollVoter(
            FfiConverterInt.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: PollVoter) = (
            FfiConverterInt.allocationSize(value.optionIdx) +
            FfiConverterLong.allocationSize(value.userId) +
            FfiConverterString.allocationSize(value.name) +
            FfiConverterOptionalString.allocationSize(value.username)
    )

    override fun write(value: PollVoter, buf: ByteBuffer) {
            FfiConverterInt.write(value.optionIdx, buf)
            FfiConverterLong.write(value.userId, buf)
            FfiConverterString.write(value.name, buf)
            FfiConverterOptionalString.write(value.username, buf)
    }
}
