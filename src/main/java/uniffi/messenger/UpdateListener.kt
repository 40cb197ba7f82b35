package uniffi.messenger

/**
 * Receives update events.
 */
interface UpdateListener {
    /**
     * Called once per update event; the event is non-null.
     */
    fun onUpdate(event: UpdateEvent)

    companion object {
    }
}
