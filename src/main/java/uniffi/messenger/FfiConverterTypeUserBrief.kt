/*
 * Encodes and decodes UserBrief, a required id and first name followed by three optional strings.
 * read, allocationSize and write use the same positional scheme, so all three must keep one order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeUserBrief: FfiConverterRustBuffer<UserBrief> {
    override fun read(buf: ByteBuffer): UserBrief {
        return UserBrief(
            id = FfiConverterLong.read(buf),
            firstName = FfiConverterString.read(buf),
            lastName = FfiConverterOptionalString.read(buf),
            username = FfiConverterOptionalString.read(buf),
            avatarUrl = FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: UserBrief) = (
            FfiConverterLong.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.firstName) +
            FfiConverterOptionalString.allocationSize(value.lastName) +
            FfiConverterOptionalString.allocationSize(value.username) +
            FfiConverterOptionalString.allocationSize(value.avatarUrl)
    )

    /**
     * Writes id first, so a reader that started anywhere else would take the first name's bytes as
     * the id.
     */
    override fun write(value: UserBrief, buf: ByteBuffer) {
        FfiConverterLong.write(value.id, buf)
        FfiConverterString.write(value.firstName, buf)
        FfiConverterOptionalString.write(value.lastName, buf)
        FfiConverterOptionalString.write(value.username, buf)
        FfiConverterOptionalString.write(value.avatarUrl, buf)
    }
}
