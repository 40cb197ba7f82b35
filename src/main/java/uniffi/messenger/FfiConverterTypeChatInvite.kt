/*
 * Converts a ChatInvite to and from a byte buffer for the foreign-function boundary. read decodes
 * five fields in a fixed order, write encodes them in that same order, and allocationSize sums
 * each field's encoded size so a buffer can be sized before write runs.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeChatInvite: FfiConverterRustBuffer<ChatInvite> {
    override fun read(buf: ByteBuffer): ChatInvite {
        // Kotlin evaluates constructor arguments left to right, so each read consumes the buffer
        // in field order.
        return ChatInvite(
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterOptionalLong.read(buf),
        )
    }

    override fun allocationSize(value: ChatInvite) = (
            FfiConverterString.allocationSize(value.`token`) +
            FfiConverterLong.allocationSize(value.`createdBy`) +
            FfiConverterLong.allocationSize(value.`createdAt`) +
            FfiConverterLong.allocationSize(value.`useCount`) +
            FfiConverterOptionalLong.allocationSize(value.`revokedAt`)
    )

    override fun write(value: ChatInvite, buf: ByteBuffer) {
        FfiConverterString.write(value.`token`, buf)
        FfiConverterLong.write(value.`createdBy`, buf)
        FfiConverterLong.write(value.`createdAt`, buf)
        FfiConverterLong.write(value.`useCount`, buf)
        FfiConverterOptionalLong.write(value.`revokedAt`, buf)
    }
}
