package uniffi.messenger

/**
 * Task list metadata
 */
data class TaskListMetadata (
    /**
     * Title of the task list
     */
    var `title`: kotlin.String, 
    /**
     * List of task items
     */
    var `tasks`: List<TaskItem>
) {
    /**
     * An empty companion object that serves as a hook for extensions.
     */
    companion object
}
