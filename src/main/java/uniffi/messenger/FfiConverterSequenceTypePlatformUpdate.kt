/*
 * Converts lists of PlatformUpdate to and from a byte buffer, writing a 4-byte count and then each
 * update through FfiConverterTypePlatformUpdate.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypePlatformUpdate: FfiConverterRustBuffer<List<PlatformUpdate>> {
    override fun read(buf: ByteBuffer): List<PlatformUpdate> {
        val len = buf.getInt()
        return List<PlatformUpdate>(len) {
            FfiConverterTypePlatformUpdate.read(buf)
        }
    }

    override fun allocationSize(value: List<PlatformUpdate>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypePlatformUpdate.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<PlatformUpdate>, buf: ByteBuffer) {
        // If the buffer has fewer remaining bytes than allocationSize reports, the put calls throw
        // BufferOverflowException partway through writing.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypePlatformUpdate.write(it, buf)
        }
    }
}
