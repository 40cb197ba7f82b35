package com.selvevik.ui.screens.chat

/**
 * Maps an `Int` to itself.
 */
internal object IdentityIntMapper : (Int) -> Int {
    /**
     * Used where an (Int) -> Int function is needed and no change to the value is wanted.
     */
    override fun invoke(value: Int): Int = value
}
