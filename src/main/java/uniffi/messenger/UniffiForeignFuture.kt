package uniffi.messenger

import com.sun.jna.Structure

// A handle for an async operation on the Rust side.  This is an opaque
// integer value, not a pointer to a UniffiForeignFuture.
internal typealias UniffiForeignFutureHandle = Long

/**
 * The field order must match the native struct layout, or the handle and free pointer swap places.
 */
@Structure.FieldOrder("handle", "free")
internal open class UniffiForeignFuture(
    @JvmField internal var `handle`: UniffiForeignFutureHandle = 0.toLong(),
    @JvmField internal var `free`: UniffiForeignFutureFree? = null,
) : Structure() {
    /**
     * Copies both fields so that the struct can be filled in place.
     */
    internal fun uniffiSetValue(other: UniffiForeignFuture) {
        `handle` = other.`handle`
        `free` = other.`free`
    }

    /**
     * The by-value variant for passing this struct directly in native calls.
     */
    class UniffiByValue(
        `handle`: UniffiForeignFutureHandle = 0.toLong(),
        `free`: UniffiForeignFutureFree? = null,
    ): UniffiForeignFuture(`handle`,`free`,), Structure.ByValue
}
