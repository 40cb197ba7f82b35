/*
 * Serializes AuthResult as eleven fields in a fixed order: a success flag, a run of optional
 * strings and longs, an optional list of AlternativeChannel values encoded through that type's own
 * converter, and a closing isNew flag. read, allocationSize and write must keep the same sequence,
 * since nothing in the buffer marks which field is which.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeAuthResult: FfiConverterRustBuffer<AuthResult> {
    override fun read(buf: ByteBuffer): AuthResult {
        // The two Boolean fields sit in the first and last positions. Everything between is read
        // positionally, so inserting a field anywhere shifts all the fields that follow it.
        return AuthResult(
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterOptionalSequenceTypeAlternativeChannel.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: AuthResult) = (
            FfiConverterBoolean.allocationSize(value.`success`) +
            FfiConverterOptionalString.allocationSize(value.`accessToken`) +
            FfiConverterOptionalLong.allocationSize(value.`userId`) +
            FfiConverterOptionalString.allocationSize(value.`phoneCodeHash`) +
            FfiConverterOptionalLong.allocationSize(value.`timeoutSec`) +
            FfiConverterOptionalString.allocationSize(value.`errorMessage`) +
            FfiConverterOptionalString.allocationSize(value.`channel`) +
            FfiConverterOptionalString.allocationSize(value.`instance`) +
            FfiConverterOptionalLong.allocationSize(value.`codeLength`) +
            FfiConverterOptionalSequenceTypeAlternativeChannel.allocationSize(value.`alternatives`) +
            FfiConverterBoolean.allocationSize(value.`isNew`)
    )

    override fun write(value: AuthResult, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.`success`, buf)
        FfiConverterOptionalString.write(value.`accessToken`, buf)
        FfiConverterOptionalLong.write(value.`userId`, buf)
        FfiConverterOptionalString.write(value.`phoneCodeHash`, buf)
        FfiConverterOptionalLong.write(value.`timeoutSec`, buf)
        FfiConverterOptionalString.write(value.`errorMessage`, buf)
        FfiConverterOptionalString.write(value.`channel`, buf)
        FfiConverterOptionalString.write(value.`instance`, buf)
        FfiConverterOptionalLong.write(value.`codeLength`, buf)
        // alternatives is a nullable list, so null and an empty list are separate values handed to
        // this converter.
        FfiConverterOptionalSequenceTypeAlternativeChannel.write(value.`alternatives`, buf)
        FfiConverterBoolean.write(value.`isNew`, buf)
    }
}
