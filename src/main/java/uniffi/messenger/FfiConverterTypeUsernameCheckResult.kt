/*
 * Converts UsernameCheckResult, a required availability flag followed by an optional reason
 * string, with read, allocationSize and write walking the two fields in the same order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeUsernameCheckResult: FfiConverterRustBuffer<UsernameCheckResult> {
    override fun read(buf: ByteBuffer): UsernameCheckResult {
        return UsernameCheckResult(
            available = FfiConverterBoolean.read(buf),
            reason = FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: UsernameCheckResult) = (
            FfiConverterBoolean.allocationSize(value.available) +
            FfiConverterOptionalString.allocationSize(value.reason)
    )

    /**
     * The flag comes before the reason, and read depends on that order.
     */
    override fun write(value: UsernameCheckResult, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.available, buf)
        FfiConverterOptionalString.write(value.reason, buf)
    }
}
