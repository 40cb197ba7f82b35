/*
 * Release is explicit: nothing here frees the native resource until destroy is called.
 */
package uniffi.messenger

/**
 * An object that holds a native resource; destroy() releases it.
 */
interface Disposable {
    fun destroy()
}
