/*
 * Converts InstalledVersion, a pair of strings, to and from a flat buffer. read, allocationSize
 * and write all take platform before version, and because both are strings, a swap would decode
 * without error into the wrong fields.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeInstalledVersion: FfiConverterRustBuffer<InstalledVersion> {
    override fun read(buf: ByteBuffer): InstalledVersion {
        return InstalledVersion(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: InstalledVersion): ULong {
        return (
            FfiConverterString.allocationSize(value.`platform`)
            + FfiConverterString.allocationSize(value.`version`)
        )
    }

    override fun write(value: InstalledVersion, buf: ByteBuffer) {
        FfiConverterString.write(value.`platform`, buf)
        FfiConverterString.write(value.`version`, buf)
    }
}
