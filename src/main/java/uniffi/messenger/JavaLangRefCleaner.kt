/*
 * Backs UniffiCleaner with java.lang.ref.Cleaner: each registered task runs once, when value
 * becomes unreachable or clean() is called first.
 */
package uniffi.messenger

internal class JavaLangRefCleaner : UniffiCleaner {
    /**
     * Each instance creates its own Cleaner thread.
     */
    val cleaner = java.lang.ref.Cleaner.create()

    override fun register(
        value: Any,
        cleanUpTask: Runnable
    ): UniffiCleaner.Cleanable = JavaLangRefCleanable(cleaner.register(value, cleanUpTask))
}

/**
 * Adapter that forwards clean() to the java.lang.ref.Cleaner handle.
 */
internal class JavaLangRefCleanable(
    val cleanable: java.lang.ref.Cleaner.Cleanable,
) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}
