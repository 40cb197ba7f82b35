/*
 * Draws one Tab for each entry. A tab is marked selected when its index matches the shared
 * selected tab state. Clicking a tab writes its index to that state through
 * ReactionPickerSelectTabAction, and the row then shows the new selection.
 */
package com.selvevik.ui.components

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

internal class ReactionPickerTabs(
    private val tabs: List<ReactionPickerBottomSheetTab>,
    private val selectedTab: MutableIntState,
) {
    @Composable
    operator fun invoke() {
        tabs.forEachIndexed { index, tab ->
        val selected = index == selectedTab.intValue
        // remember(index) keeps one action instance for each index across recompositions.
        Tab(
            selected = selected,
            onClick = remember(index) { ReactionPickerSelectTabAction(index, selectedTab) },
            content = { ReactionPickerTabContent(tab).invoke(this) },
        )
    }
    }
}
