package com.selvevik.ui.screens.settings

// The help entry has no action yet.
internal object HelpClick : () -> Unit {
    /**
     * Does nothing; the help row is clickable but has no effect.
     */
    override fun invoke() {}
}
