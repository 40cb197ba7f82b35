/*
 * When invoked, sets the shared Boolean state to false, so anything reading that state recomposes
 * collapsed.
 */
package com.selvevik.ui.screens.auth

import androidx.compose.runtime.MutableState

internal class CollapseDropdownAction(
    private val expandedDelegate: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        expandedDelegate.value = false
    }
}
