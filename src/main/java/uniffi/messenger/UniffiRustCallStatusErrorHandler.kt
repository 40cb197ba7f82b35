package uniffi.messenger

// Each top-level error class has a companion object that can lift the error from the call status's rust buffer
interface UniffiRustCallStatusErrorHandler<E> {
    /**
     * Called with the status's error buffer to turn it into E.
     */
    fun lift(error_buf: RustBuffer.ByValue): E;
}
