/*
 * Moves lists of InstalledVersion through a byte buffer as an int count plus the elements in
 * order, each handled by FfiConverterTypeInstalledVersion.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeInstalledVersion: FfiConverterRustBuffer<List<InstalledVersion>> {
    override fun read(buf: ByteBuffer): List<InstalledVersion> {
        val len = buf.getInt()
        return List<InstalledVersion>(len) {
            FfiConverterTypeInstalledVersion.read(buf)
        }
    }

    override fun allocationSize(value: List<InstalledVersion>): ULong {
        val sizeForLength = 4UL
        // For example, three versions of 12 bytes each give 36 item bytes, and the method returns
        // 40.
        val sizeForItems = value.map { FfiConverterTypeInstalledVersion.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<InstalledVersion>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeInstalledVersion.write(it, buf)
        }
    }
}
