/*
 * Draws the emoji at a given index of a section as a 40 dp clickable cell with 24 sp text, and
 * passes that emoji string to onPick when tapped.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class EmojiItemCell(
    private val section: EmojiSection,
    private val onPick: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Throws if index is outside section.emojis, since the list is read without a bounds
        // check.
        val emoji = section.emojis[index]
        Box(
            modifier = Modifier.size(40.dp).clickable { onPick(emoji) },
            contentAlignment = Alignment.Center,
        ) { Text(emoji, fontSize = 24.sp) }
    }
}
