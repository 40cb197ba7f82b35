/*
 * Moves a List<SessionInfo> through a ByteBuffer; allocationSize gives the bytes that writing the
 * same list needs, namely 4 for the count plus each element's size from
 * FfiConverterTypeSessionInfo.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeSessionInfo: FfiConverterRustBuffer<List<SessionInfo>> {
    override fun read(buf: ByteBuffer): List<SessionInfo> {
        val len = buf.getInt()
        return List<SessionInfo>(len) {
            // Elements are read one after another, in list order.
            FfiConverterTypeSessionInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<SessionInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeSessionInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<SessionInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeSessionInfo.write(it, buf)
        }
    }
}
