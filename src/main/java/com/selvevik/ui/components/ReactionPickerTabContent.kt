/*
 * Renders a picker tab's icon string as 20 sp text with 6 dp horizontal and 10 dp vertical
 * padding, in the tab's column scope. ReactionPickerTabs creates one for each tab and invokes it
 * from the Tab content lambda.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ReactionPickerTabContent(
    private val tab: ReactionPickerBottomSheetTab,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        with(scope) {
        Text(
            text = tab.icon,
            fontSize = 20.sp,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 10.dp),
        )
    }
    }
}
