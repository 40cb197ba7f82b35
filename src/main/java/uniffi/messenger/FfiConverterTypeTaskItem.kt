/*
 * Maps TaskItem to and from a ByteBuffer. description and dueDate go through optional converters,
 * so absent values round-trip as null, while id, title and priority are required Strings and
 * isCompleted is a Boolean. All three methods must list the six fields in one order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeTaskItem : FfiConverterRustBuffer<TaskItem> {
    override fun read(buf: ByteBuffer): TaskItem {
        // id and title are adjacent String reads, so reordering them would still compile but would
        // swap the two values. priority is a third String, read after the Boolean.
        return TaskItem(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalLong.read(buf),
        )
    }

    override fun allocationSize(value: TaskItem) = (
            FfiConverterString.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.title) +
            FfiConverterOptionalString.allocationSize(value.description) +
            FfiConverterBoolean.allocationSize(value.isCompleted) +
            FfiConverterString.allocationSize(value.priority) +
            FfiConverterOptionalLong.allocationSize(value.dueDate)
    )

    override fun write(value: TaskItem, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterString.write(value.title, buf)
        FfiConverterOptionalString.write(value.description, buf)
        FfiConverterBoolean.write(value.isCompleted, buf)
        FfiConverterString.write(value.priority, buf)
        FfiConverterOptionalLong.write(value.dueDate, buf)
    }
}
