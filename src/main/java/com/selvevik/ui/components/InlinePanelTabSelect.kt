/*
 * Tab-selection callback that passes the chosen tab and the shared active-tab state to
 * setInlinePanelTab.
 */
package com.selvevik.ui.components

import androidx.compose.runtime.MutableState

internal class InlinePanelTabSelect(
    private val activeMainTab: MutableState<InlinePanelTab>,
) : (InlinePanelTab) -> Unit {
    override fun invoke(tab: InlinePanelTab) {
        setInlinePanelTab(activeMainTab, tab)
    }
}
