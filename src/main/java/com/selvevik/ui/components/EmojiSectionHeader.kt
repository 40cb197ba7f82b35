/*
 * Shows a section's title as a full-width label in the grid, styled with the theme's labelMedium
 * type and onSurfaceVariant color.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class EmojiSectionHeader(
    private val section: EmojiSection,
    private val index: Int,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // Index 0 gets no top padding, so that header sits flush at the top, and any other index
        // gets 8 dp above it; every header gets 4 dp below.
        Text(
            text = section.title,
            modifier = Modifier.fillMaxWidth().padding(
                start = 0.dp, top = if (index == 0) 0.dp else 8.dp, end = 0.dp, bottom = 4.dp,
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
