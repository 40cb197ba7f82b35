/*
 * Translates AdminServiceInfo to and from a ByteBuffer as eight fields: four required strings, an
 * optional error string, an optional Double balance, an optional currency string and a Long
 * lastCheckAt. Each of the three methods visits the fields in this same order, so read only works
 * on bytes laid out by write or by another writer using that layout.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeAdminServiceInfo : FfiConverterRustBuffer<AdminServiceInfo> {
    override fun read(buf: ByteBuffer): AdminServiceInfo {
        return AdminServiceInfo(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalDouble.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    /**
     * The total changes with the string lengths and with which optional fields are present, so it
     * has to be worked out again for each value.
     */
    override fun allocationSize(value: AdminServiceInfo) = (
            FfiConverterString.allocationSize(value.`typeId`) +
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterString.allocationSize(value.`providerUrl`) +
            FfiConverterString.allocationSize(value.`status`) +
            FfiConverterOptionalString.allocationSize(value.`error`) +
            FfiConverterOptionalDouble.allocationSize(value.`balance`) +
            FfiConverterOptionalString.allocationSize(value.`currency`) +
            FfiConverterLong.allocationSize(value.`lastCheckAt`)
    )

    override fun write(value: AdminServiceInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.`typeId`, buf)
        FfiConverterString.write(value.`name`, buf)
        FfiConverterString.write(value.`providerUrl`, buf)
        FfiConverterString.write(value.`status`, buf)
        FfiConverterOptionalString.write(value.`error`, buf)
        FfiConverterOptionalDouble.write(value.`balance`, buf)
        FfiConverterOptionalString.write(value.`currency`, buf)
        FfiConverterLong.write(value.`lastCheckAt`, buf)
    }
}
