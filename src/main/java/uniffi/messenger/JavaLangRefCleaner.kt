package uniffi.messenger

internal class JavaLangRefCleaner : UniffiCleaner {
    val cleaner = java.lang.ref.Cleaner.create()

    /**
     * The returned cleanable wraps the registration so callers can trigger cleanup before the
     * value becomes unreachable.
     */
    override fun register(
        value: Any,
        cleanUpTask: Runnable
    ): UniffiCleaner.Cleanable = JavaLangRefCleanable(cleaner.register(value, cleanUpTask))
}
