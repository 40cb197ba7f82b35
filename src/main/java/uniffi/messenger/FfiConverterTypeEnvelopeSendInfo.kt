/*
 * Reads and writes EnvelopeSendInfo as clientUuid, serverMsgId, createdAt and isNew, with one
 * converter per field. Every method visits the fields in this order, and allocationSize adds up
 * the same converters that write uses.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeEnvelopeSendInfo: FfiConverterRustBuffer<EnvelopeSendInfo> {
    override fun read(buf: ByteBuffer): EnvelopeSendInfo {
        return EnvelopeSendInfo(
            clientUuid = FfiConverterString.read(buf),
            serverMsgId = FfiConverterLong.read(buf),
            createdAt = FfiConverterLong.read(buf),
            isNew = FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: EnvelopeSendInfo) = (
            FfiConverterString.allocationSize(value.clientUuid) +
            FfiConverterLong.allocationSize(value.serverMsgId) +
            FfiConverterLong.allocationSize(value.createdAt) +
            FfiConverterBoolean.allocationSize(value.isNew)
    )

    override fun write(value: EnvelopeSendInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.clientUuid, buf)
        // serverMsgId and createdAt are both Long, so swapping these two lines here or in read
        // would pass type checks but exchange the values: a serverMsgId of 42 would come back as a
        // createdAt of 42.
        FfiConverterLong.write(value.serverMsgId, buf)
        FfiConverterLong.write(value.createdAt, buf)
        FfiConverterBoolean.write(value.isNew, buf)
    }
}
