/*
 * Converts FolderInfo to and from a ByteBuffer as id, title, position and the list of chatIds,
 * each through its own converter. The fields appear in the same order in read, allocationSize and
 * write.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeFolderInfo: FfiConverterRustBuffer<FolderInfo> {
    override fun read(buf: ByteBuffer): FolderInfo {
        return FolderInfo(
            id = FfiConverterLong.read(buf),
            title = FfiConverterString.read(buf),
            position = FfiConverterLong.read(buf),
            chatIds = FfiConverterSequenceLong.read(buf),
        )
    }

    override fun allocationSize(value: FolderInfo) = (
            FfiConverterLong.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.title) +
            FfiConverterLong.allocationSize(value.position) +
            FfiConverterSequenceLong.allocationSize(value.chatIds)
    )

    override fun write(value: FolderInfo, buf: ByteBuffer) {
        FfiConverterLong.write(value.id, buf)
        FfiConverterString.write(value.title, buf)
        // id and position are both Long, and read takes the first Long as id and the second as
        // position, so their order here must match read exactly.
        FfiConverterLong.write(value.position, buf)
        FfiConverterSequenceLong.write(value.chatIds, buf)
    }
}
