package uniffi.messenger

fun interface UniffiCleaner {
    interface Cleanable {
        fun clean()
    }

    /**
     * Registers cleanUpTask to run for value, and the returned Cleanable lets it run early.
     */
    fun register(value: Any, cleanUpTask: Runnable): Cleanable

    companion object
}
