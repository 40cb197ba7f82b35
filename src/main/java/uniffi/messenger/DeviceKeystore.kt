/*
 * Storage the app must implement: loadSecret returns null until saveSecret has stored bytes.
 */
package uniffi.messenger

/**
 * Foreign-implemented storage for the mesh device secret.
 */
interface DeviceKeystore {

    /**
     * Returns the stored secret, or null if none has been saved yet.
     */
    fun `loadSecret`(): List<kotlin.UByte>?

    fun `saveSecret`(`bytes`: List<kotlin.UByte>)
    companion object
}
