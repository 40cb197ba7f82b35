/*
 * Encodes a ContactInfo list as a 4-byte count followed by each element, with
 * FfiConverterTypeContactInfo handling every element in order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeContactInfo: FfiConverterRustBuffer<List<ContactInfo>> {
    override fun read(buf: ByteBuffer): List<ContactInfo> {
        val len = buf.getInt()
        return List<ContactInfo>(len) {
            FfiConverterTypeContactInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<ContactInfo>): ULong {
        val sizeForLength = 4UL
        // Example: contacts of 10 and 12 bytes give 4 + 10 + 12 = 26 bytes in total.
        val sizeForItems = value.map { FfiConverterTypeContactInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ContactInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeContactInfo.write(it, buf)
        }
    }
}
