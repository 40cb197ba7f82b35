/*
 * Lifts and lowers a nullable TaskListMetadata through a buffer. Write emits tag 0 for null, or
 * tag 1 and then the encoded value, and read consumes the tag before delegating, so the buffer
 * must be positioned at the tag.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeTaskListMetadata: FfiConverterRustBuffer<TaskListMetadata?> {
    override fun read(buf: ByteBuffer): TaskListMetadata? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeTaskListMetadata.read(buf)
    }

    override fun allocationSize(value: TaskListMetadata?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeTaskListMetadata.allocationSize(value)
        }
    }

    override fun write(value: TaskListMetadata?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1);
            FfiConverterTypeTaskListMetadata.write(value, buf)
        }
    }
}
