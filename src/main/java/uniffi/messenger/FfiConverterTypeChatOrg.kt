/*
 * Encodes ChatOrg as three sequences of longs, written, read and sized in the order pinned,
 * archived, mentions.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeChatOrg: FfiConverterRustBuffer<ChatOrg> {
    override fun read(buf: ByteBuffer): ChatOrg {
        // All three fields have the same type, so reads in the wrong order would still compile and
        // put the ids under the wrong list.
        return ChatOrg(
            FfiConverterSequenceLong.read(buf),
            FfiConverterSequenceLong.read(buf),
            FfiConverterSequenceLong.read(buf),
        )
    }

    override fun allocationSize(value: ChatOrg) = (
            FfiConverterSequenceLong.allocationSize(value.`pinned`) +
            FfiConverterSequenceLong.allocationSize(value.`archived`) +
            FfiConverterSequenceLong.allocationSize(value.`mentions`)
    )

    override fun write(value: ChatOrg, buf: ByteBuffer) {
        FfiConverterSequenceLong.write(value.`pinned`, buf)
        FfiConverterSequenceLong.write(value.`archived`, buf)
        FfiConverterSequenceLong.write(value.`mentions`, buf)
    }
}
