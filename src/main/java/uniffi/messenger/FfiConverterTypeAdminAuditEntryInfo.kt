/*
 * Serializes AdminAuditEntryInfo as six consecutive fields (id, actorId, action, targetId, meta,
 * at), and read, allocationSize and write all walk that same sequence. targetId and meta go
 * through optional converters, so a missing value still holds its place in the buffer rather than
 * being skipped.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeAdminAuditEntryInfo : FfiConverterRustBuffer<AdminAuditEntryInfo> {
    override fun read(buf: ByteBuffer): AdminAuditEntryInfo {
        return AdminAuditEntryInfo(
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: AdminAuditEntryInfo) = (
            FfiConverterLong.allocationSize(value.`id`) +
            FfiConverterLong.allocationSize(value.`actorId`) +
            FfiConverterString.allocationSize(value.`action`) +
            FfiConverterOptionalLong.allocationSize(value.`targetId`) +
            FfiConverterOptionalString.allocationSize(value.`meta`) +
            FfiConverterLong.allocationSize(value.`at`)
    )

    /**
     * Reordering any line here without the same change in read would shift every later field onto
     * the wrong bytes.
     */
    override fun write(value: AdminAuditEntryInfo, buf: ByteBuffer) {
        FfiConverterLong.write(value.`id`, buf)
        FfiConverterLong.write(value.`actorId`, buf)
        FfiConverterString.write(value.`action`, buf)
        FfiConverterOptionalLong.write(value.`targetId`, buf)
        FfiConverterOptionalString.write(value.`meta`, buf)
        FfiConverterLong.write(value.`at`, buf)
    }
}
