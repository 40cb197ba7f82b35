/*
 * Encodes lists inside serialized buffers by handing each element to an inner converter, and the
 * objects at the bottom bind that converter to one element type. read, allocationSize and write
 * share one layout, so a list written here reads back with the same items in the same order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * Base of the sequence converters: an Int count, then each item in the inner converter's encoding.
 */
public open class FfiConverterSequence<T>(private val inner: FfiConverter<T, *>) : FfiConverterRustBuffer<List<T>> {
    override fun read(buf: ByteBuffer): List<T> {
        val len = buf.getInt()
        // Items are read one after another from the buffer's current position, so each inner read
        // must consume exactly its own bytes or every later item is misread.
        return List<T>(len) {
            inner.read(buf)
        }
    }

    /**
     * For example, three items of 8 bytes each take 4 + 3 × 8 = 28 bytes, and an empty list takes
     * just the 4-byte count.
     */
    override fun allocationSize(value: List<T>): ULong = 4UL + value.map { inner.allocationSize(it) }.sum()

    override fun write(value: List<T>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            inner.write(it, buf)
        }
    }
}

public object FfiConverterSequenceTypeStoryInfo : FfiConverterSequence<StoryInfo>(FfiConverterTypeStoryInfo)

public object FfiConverterSequenceTypeTaskItem : FfiConverterSequence<TaskItem>(FfiConverterTypeTaskItem)

public object FfiConverterSequenceTypeUserBrief : FfiConverterSequence<UserBrief>(FfiConverterTypeUserBrief)

public object FfiConverterSequenceTypeVisibleMeshPeer : FfiConverterSequence<VisibleMeshPeer>(FfiConverterTypeVisibleMeshPeer)

public object FfiConverterSequenceUByte : FfiConverterSequence<kotlin.UByte>(FfiConverterUByte)

public object FfiConverterSequenceULong : FfiConverterSequence<kotlin.ULong>(FfiConverterULong)
