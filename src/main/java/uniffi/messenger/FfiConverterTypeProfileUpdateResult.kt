/*
 * Encodes ProfileUpdateResult as a success Boolean followed by an optional errorMessage string.
 * write, allocationSize and read share that order. A null errorMessage is still encoded through
 * the optional converter, so read restores it as null.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeProfileUpdateResult: FfiConverterRustBuffer<ProfileUpdateResult> {
    override fun read(buf: ByteBuffer): ProfileUpdateResult {
        return ProfileUpdateResult(
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: ProfileUpdateResult) = (
            FfiConverterBoolean.allocationSize(value.success) +
            FfiConverterOptionalString.allocationSize(value.errorMessage)
    )

    override fun write(value: ProfileUpdateResult, buf: ByteBuffer) {
            FfiConverterBoolean.write(value.success, buf)
            FfiConverterOptionalString.write(value.errorMessage, buf)
    }
}
