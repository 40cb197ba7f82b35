/*
 * Converts AdminUserInstallInfo to and from a ByteBuffer as three consecutive fields: a string id
 * followed by two longs, in one order shared by read, allocationSize and write.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeAdminUserInstallInfo: FfiConverterRustBuffer<AdminUserInstallInfo> {
    override fun read(buf: ByteBuffer): AdminUserInstallInfo {
        return AdminUserInstallInfo(
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: AdminUserInstallInfo) = (
            FfiConverterString.allocationSize(value.`installId`) +
            FfiConverterLong.allocationSize(value.`modifiedAt`) +
            FfiConverterLong.allocationSize(value.`size`)
    )

    /**
     * modifiedAt and size share a converter, so swapping them here would still decode without
     * error but would exchange their values.
     */
    override fun write(value: AdminUserInstallInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.`installId`, buf)
        FfiConverterLong.write(value.`modifiedAt`, buf)
        FfiConverterLong.write(value.`size`, buf)
    }
}
