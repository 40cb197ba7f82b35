/*
 * Serializes StoryGroupInfo through a ByteBuffer by handing each field to its own converter, with
 * the stories list going to the StoryInfo sequence converter. read, write and allocationSize walk
 * the fields in one fixed order, and changing that order in one method but not the others
 * misaligns every later field.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeStoryGroupInfo : FfiConverterRustBuffer<StoryGroupInfo> {
    override fun read(buf: ByteBuffer): StoryGroupInfo {
        return StoryGroupInfo(
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterSequenceTypeStoryInfo.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * The stories term grows with the number and content of the StoryInfo items in the list.
     */
    override fun allocationSize(value: StoryGroupInfo) = (
            FfiConverterLong.allocationSize(value.userId) +
            FfiConverterString.allocationSize(value.userName) +
            FfiConverterOptionalString.allocationSize(value.avatarId) +
            FfiConverterSequenceTypeStoryInfo.allocationSize(value.stories) +
            FfiConverterBoolean.allocationSize(value.allViewed)
    )

    override fun write(value: StoryGroupInfo, buf: ByteBuffer) {
        FfiConverterLong.write(value.userId, buf)
        FfiConverterString.write(value.userName, buf)
        FfiConverterOptionalString.write(value.avatarId, buf)
        FfiConverterSequenceTypeStoryInfo.write(value.stories, buf)
        FfiConverterBoolean.write(value.allViewed, buf)
    }
}
