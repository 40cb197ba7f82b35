/*
 * Serializes AdminUserInfo records to and from a ByteBuffer by chaining one converter per field,
 * with no field tags or markers of its own. read, allocationSize and write each walk the same ten
 * fields in the same order, so the byte layout is fixed by that order alone. allocationSize
 * reports what write will emit, so all three must list the same fields with the same converters.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeAdminUserInfo: FfiConverterRustBuffer<AdminUserInfo> {
    override fun read(buf: ByteBuffer): AdminUserInfo {
        // The arguments are positional. Each read consumes bytes in the order write produced them,
        // so reordering either side shifts every later field.
        return AdminUserInfo(
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    /**
     * The total is the sum of each field's own encoded size, so adding a field means adding its
     * term here as well as in read and write.
     */
    override fun allocationSize(value: AdminUserInfo) = (
            FfiConverterLong.allocationSize(value.`id`) +
            FfiConverterString.allocationSize(value.`phone`) +
            FfiConverterOptionalString.allocationSize(value.`username`) +
            FfiConverterString.allocationSize(value.`firstName`) +
            FfiConverterOptionalString.allocationSize(value.`lastName`) +
            FfiConverterOptionalLong.allocationSize(value.`lastSeen`) +
            FfiConverterOptionalLong.allocationSize(value.`bannedAt`) +
            FfiConverterBoolean.allocationSize(value.`isOnline`) +
            FfiConverterBoolean.allocationSize(value.`isOwner`) +
            FfiConverterLong.allocationSize(value.`createdAt`)
    )

    override fun write(value: AdminUserInfo, buf: ByteBuffer) {
        FfiConverterLong.write(value.`id`, buf)
        FfiConverterString.write(value.`phone`, buf)
        FfiConverterOptionalString.write(value.`username`, buf)
        FfiConverterString.write(value.`firstName`, buf)
        FfiConverterOptionalString.write(value.`lastName`, buf)
        FfiConverterOptionalLong.write(value.`lastSeen`, buf)
        FfiConverterOptionalLong.write(value.`bannedAt`, buf)
        FfiConverterBoolean.write(value.`isOnline`, buf)
        FfiConverterBoolean.write(value.`isOwner`, buf)
        FfiConverterLong.write(value.`createdAt`, buf)
    }
}
