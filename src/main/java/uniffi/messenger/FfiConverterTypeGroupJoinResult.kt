/*
 * Converts GroupJoinResult to and from a flat buffer holding a Long, three strings and an optional
 * string. read, allocationSize and write all handle the fields in that order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeGroupJoinResult: FfiConverterRustBuffer<GroupJoinResult> {
    override fun read(buf: ByteBuffer): GroupJoinResult {
        return GroupJoinResult(
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: GroupJoinResult): ULong {
        return (
            FfiConverterLong.allocationSize(value.`callId`)
            + FfiConverterString.allocationSize(value.`mediaToken`)
            + FfiConverterString.allocationSize(value.`mediaUrl`)
            + FfiConverterString.allocationSize(value.`role`)
            + FfiConverterOptionalString.allocationSize(value.`streamKey`)
        )
    }

    /**
     * streamKey is the only nullable field and goes through the optional converter, so read must
     * decode it with the same converter in the same last position.
     */
    override fun write(value: GroupJoinResult, buf: ByteBuffer) {
        FfiConverterLong.write(value.`callId`, buf)
        FfiConverterString.write(value.`mediaToken`, buf)
        FfiConverterString.write(value.`mediaUrl`, buf)
        FfiConverterString.write(value.`role`, buf)
        FfiConverterOptionalString.write(value.`streamKey`, buf)
    }
}
