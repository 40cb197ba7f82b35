/*
 * Converts AdminAdminInfo records to and from a ByteBuffer as seven fields in one fixed sequence:
 * userId, username, phone, firstName, addedBy, addedAt, isOwner. read rebuilds the record by
 * passing each decoded field to the constructor, allocationSize adds up each field's size so a
 * buffer can be sized before writing, and write emits the fields in the same sequence that read
 * consumes them.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeAdminAdminInfo : FfiConverterRustBuffer<AdminAdminInfo> {
    override fun read(buf: ByteBuffer): AdminAdminInfo {
        // Arguments are positional, so the read order must follow both the constructor's parameter
        // order and the byte order that write produced.
        return AdminAdminInfo(
            FfiConverterLong.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: AdminAdminInfo) = (
            FfiConverterLong.allocationSize(value.`userId`) +
            FfiConverterOptionalString.allocationSize(value.`username`) +
            FfiConverterString.allocationSize(value.`phone`) +
            FfiConverterString.allocationSize(value.`firstName`) +
            FfiConverterOptionalLong.allocationSize(value.`addedBy`) +
            FfiConverterLong.allocationSize(value.`addedAt`) +
            FfiConverterBoolean.allocationSize(value.`isOwner`)
    )

    override fun write(value: AdminAdminInfo, buf: ByteBuffer) {
        FfiConverterLong.write(value.`userId`, buf)
        FfiConverterOptionalString.write(value.`username`, buf)
        FfiConverterString.write(value.`phone`, buf)
        FfiConverterString.write(value.`firstName`, buf)
        FfiConverterOptionalLong.write(value.`addedBy`, buf)
        FfiConverterLong.write(value.`addedAt`, buf)
        FfiConverterBoolean.write(value.`isOwner`, buf)
    }
}
