/*
 * Encodes AdminLogOwnerInfo as userId, three optional strings (firstName, username, phone),
 * installCount and latestLogAt, in that order for read, allocationSize and write alike.
 * allocationSize gives the byte count that write will fill, so the caller can reserve the buffer
 * up front.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeAdminLogOwnerInfo : FfiConverterRustBuffer<AdminLogOwnerInfo> {
    override fun read(buf: ByteBuffer): AdminLogOwnerInfo {
        // firstName, username and phone are optional strings read one after another, and the
        // decoder cannot tell them apart, so their order here must stay matched with write.
        return AdminLogOwnerInfo(
            FfiConverterLong.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: AdminLogOwnerInfo) = (
            FfiConverterLong.allocationSize(value.`userId`) +
            FfiConverterOptionalString.allocationSize(value.`firstName`) +
            FfiConverterOptionalString.allocationSize(value.`username`) +
            FfiConverterOptionalString.allocationSize(value.`phone`) +
            FfiConverterLong.allocationSize(value.`installCount`) +
            FfiConverterLong.allocationSize(value.`latestLogAt`)
    )

    override fun write(value: AdminLogOwnerInfo, buf: ByteBuffer) {
        FfiConverterLong.write(value.`userId`, buf)
        FfiConverterOptionalString.write(value.`firstName`, buf)
        FfiConverterOptionalString.write(value.`username`, buf)
        FfiConverterOptionalString.write(value.`phone`, buf)
        FfiConverterLong.write(value.`installCount`, buf)
        FfiConverterLong.write(value.`latestLogAt`, buf)
    }
}
