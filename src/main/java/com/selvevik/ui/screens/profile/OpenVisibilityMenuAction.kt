/*
 * Click handler that sets showVisibilityMenu to true through setShowVisibilityMenu; it never sets
 * the flag back to false.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.runtime.MutableState

internal class OpenVisibilityMenuAction(
    private val showVisibilityMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowVisibilityMenu(showVisibilityMenu, true)
    }
}
