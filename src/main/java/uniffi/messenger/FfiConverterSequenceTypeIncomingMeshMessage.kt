/*
 * Encodes lists of IncomingMeshMessage into a byte buffer and decodes them back, using a 4-byte
 * count prefix and FfiConverterTypeIncomingMeshMessage for every element.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeIncomingMeshMessage: FfiConverterRustBuffer<List<IncomingMeshMessage>> {
    override fun read(buf: ByteBuffer): List<IncomingMeshMessage> {
        val len = buf.getInt()
        return List<IncomingMeshMessage>(len) {
            FfiConverterTypeIncomingMeshMessage.read(buf)
        }
    }

    override fun allocationSize(value: List<IncomingMeshMessage>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeIncomingMeshMessage.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<IncomingMeshMessage>, buf: ByteBuffer) {
        // The count goes first because read consumes it to know how many elements follow.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeIncomingMeshMessage.write(it, buf)
        }
    }
}
