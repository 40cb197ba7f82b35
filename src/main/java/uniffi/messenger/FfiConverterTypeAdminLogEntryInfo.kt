/*
 * Maps AdminLogEntryInfo to and from a ByteBuffer as a Long ts followed by six required strings:
 * lvl, tag, msg, appVersion, os and device. The three methods visit the fields in this one order,
 * so bytes from write decode back into the same record.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeAdminLogEntryInfo : FfiConverterRustBuffer<AdminLogEntryInfo> {
    override fun read(buf: ByteBuffer): AdminLogEntryInfo {
        // Six of the seven arguments are strings read back to back, so swapping two of them in
        // read or write would raise no error and would instead put, say, tag text into lvl.
        return AdminLogEntryInfo(
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: AdminLogEntryInfo) = (
            FfiConverterLong.allocationSize(value.`ts`) +
            FfiConverterString.allocationSize(value.`lvl`) +
            FfiConverterString.allocationSize(value.`tag`) +
            FfiConverterString.allocationSize(value.`msg`) +
            FfiConverterString.allocationSize(value.`appVersion`) +
            FfiConverterString.allocationSize(value.`os`) +
            FfiConverterString.allocationSize(value.`device`)
    )

    override fun write(value: AdminLogEntryInfo, buf: ByteBuffer) {
        FfiConverterLong.write(value.`ts`, buf)
        FfiConverterString.write(value.`lvl`, buf)
        FfiConverterString.write(value.`tag`, buf)
        FfiConverterString.write(value.`msg`, buf)
        FfiConverterString.write(value.`appVersion`, buf)
        FfiConverterString.write(value.`os`, buf)
        FfiConverterString.write(value.`device`, buf)
    }
}
