package uniffi.messenger

/**
 * A task item
 */
data class TaskItem (
    /**
     * Unique identifier for the task
     */
    var `id`: kotlin.String, 
    /**
     * Task title
     */
    var `title`: kotlin.String, 
    /**
     * Task description (optional)
     */
    var `description`: kotlin.String?, 
    /**
     * Whether the task is completed
     */
    var `isCompleted`: kotlin.Boolean, 
    /**
     * Priority level
     */
    var `priority`: kotlin.String, 
    /**
     * Due date (optional)
     */
    var `dueDate`: kotlin.Long?
) {
    /**
     * The empty companion object lets other files add extensions to this type.
     */
    companion object
}
