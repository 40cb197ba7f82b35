/*
 * Converts IncomingMeshMessage to and from a flat buffer holding a string, three Longs, a string
 * and a Long. read, allocationSize and write handle the fields in that order, and none of them is
 * optional.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeIncomingMeshMessage: FfiConverterRustBuffer<IncomingMeshMessage> {
    override fun read(buf: ByteBuffer): IncomingMeshMessage {
        // The three Longs localId, chatId and senderUserId sit side by side, so the decoder cannot
        // detect a reordering; this list must keep the constructor's parameter order.
        return IncomingMeshMessage(
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    /**
     * The sum covers only the field sizes and adds no header.
     */
    override fun allocationSize(value: IncomingMeshMessage): ULong {
        return (
            FfiConverterString.allocationSize(value.`clientUuid`)
            + FfiConverterLong.allocationSize(value.`localId`)
            + FfiConverterLong.allocationSize(value.`chatId`)
            + FfiConverterLong.allocationSize(value.`senderUserId`)
            + FfiConverterString.allocationSize(value.`plainText`)
            + FfiConverterLong.allocationSize(value.`createdAt`)
        )
    }

    override fun write(value: IncomingMeshMessage, buf: ByteBuffer) {
        FfiConverterString.write(value.`clientUuid`, buf)
        FfiConverterLong.write(value.`localId`, buf)
        FfiConverterLong.write(value.`chatId`, buf)
        FfiConverterLong.write(value.`senderUserId`, buf)
        FfiConverterString.write(value.`plainText`, buf)
        FfiConverterLong.write(value.`createdAt`, buf)
    }
}
