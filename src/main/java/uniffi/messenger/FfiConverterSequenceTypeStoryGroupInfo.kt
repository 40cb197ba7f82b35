/*
 * Encodes and decodes a List<StoryGroupInfo> as a 4-byte count plus its elements, each handled by
 * FfiConverterTypeStoryGroupInfo; allocationSize totals these bytes for a later write.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeStoryGroupInfo: FfiConverterRustBuffer<List<StoryGroupInfo>> {
    override fun read(buf: ByteBuffer): List<StoryGroupInfo> {
        val len = buf.getInt()
        return List<StoryGroupInfo>(len) {
            FfiConverterTypeStoryGroupInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<StoryGroupInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeStoryGroupInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<StoryGroupInfo>, buf: ByteBuffer) {
        // The count has to come first because read uses it to know how many elements follow.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeStoryGroupInfo.write(it, buf)
        }
    }
}
