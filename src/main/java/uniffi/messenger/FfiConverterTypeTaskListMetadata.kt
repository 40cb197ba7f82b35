/*
 * Serializes TaskListMetadata as its title followed by its tasks, which go to the TaskItem
 * sequence converter. read, write and allocationSize all keep that title-then-tasks order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeTaskListMetadata : FfiConverterRustBuffer<TaskListMetadata> {
    override fun read(buf: ByteBuffer): TaskListMetadata {
        return TaskListMetadata(
            FfiConverterString.read(buf),
            FfiConverterSequenceTypeTaskItem.read(buf),
        )
    }

    /**
     * The total grows with the title's length and with every TaskItem in tasks.
     */
    override fun allocationSize(value: TaskListMetadata) = (
            FfiConverterString.allocationSize(value.title) +
            FfiConverterSequenceTypeTaskItem.allocationSize(value.tasks)
    )

    override fun write(value: TaskListMetadata, buf: ByteBuffer) {
        FfiConverterString.write(value.title, buf)
        FfiConverterSequenceTypeTaskItem.write(value.tasks, buf)
    }
}
