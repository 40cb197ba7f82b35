package com.selvevik.ui.screens.chat

/**
 * Click handler for video notes that does nothing.
 */
internal object VideoNoteNoOpAction : () -> Unit {
    /**
     * Used where a click target is required but tapping should do nothing.
     */
    override fun invoke() = Unit
}
