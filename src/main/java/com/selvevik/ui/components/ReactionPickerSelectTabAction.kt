/*
 * Parameterless handler that writes its fixed tab index into the shared selected tab state when
 * invoked.
 */
package com.selvevik.ui.components

import androidx.compose.runtime.MutableIntState

internal class ReactionPickerSelectTabAction(
    private val index: Int,
    private val selectedTab: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectedTab.intValue = index
    }
}
