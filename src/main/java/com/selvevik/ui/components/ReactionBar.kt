/*
 * Renders a message's reactions as a scrolling row of chips, and offers a bottom-sheet picker of
 * reaction emoji grouped into tabs. The row's keys, content types and item content come from
 * helpers that receive the reactions list. The bar and the chip default their tap and long-press
 * handlers to no-op actions, so read-only callers can leave them out.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import uniffi.messenger.ReactionInfo

/** The reactions under a message, one [ReactionChip] each. */
@Composable
fun ReactionBar(
    reactions: List<ReactionInfo>,
    onReactionClick: (ReactionInfo) -> Unit = ReactionBarNoOpAction,
    onReactionLongClick: (ReactionInfo) -> Unit = ReactionBarNoOpAction,
) {
    // The row scrolls sideways when the chips overflow, with 4 dp between them.
    LazyRow(Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        items(
            count = reactions.size,
            key = ReactionBarItemKey(ReactionInfoKey, reactions),
            contentType = ReactionBarItemContentType(ReactionNullContentType, reactions),
        ) { i -> ReactionBarItemContent(reactions, onReactionClick, onReactionLongClick).invoke(this, i) }
    }
}

/** One reaction: emoji and count, tinted when the user's own. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ReactionChip(
    emoji: String,
    count: Int,
    isMine: Boolean,
    onClick: () -> Unit = ReactionChipNoOpAction,
    onLongClick: () -> Unit = ReactionChipNoOpAction,
) {
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = if (isMine) MaterialTheme.colorScheme.primary.copy(alpha = 0.25f) else MaterialTheme.colorScheme.surfaceVariant,
        modifier = Modifier.testTag("ReactionChip").combinedClickable(onClick = onClick, onLongClick = onLongClick),
    ) {
        // An emoji 👍 with count 3 reads "👍 3".
        Text("$emoji $count", modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp), fontSize = 13.sp)
    }
}

/** A tab of the reaction picker: its icon and the emoji it offers. */
internal data class ReactionPickerBottomSheetTab(val icon: String, val emojis: List<String>)

/**
 * Each tab's emoji come from splitting on single spaces, so each token must be one complete emoji
 * sequence.
 */
private val REACTION_PICKER_TABS = listOf(
    ReactionPickerBottomSheetTab("😀", "😀 😃 😄 😁 😆 😅 😂 🤣 😊 😇 🙂 😉 😍 🥰 😘 😎 🤔 😐 😴 😢 😭 😡 🤯 😱".split(' ')),
    ReactionPickerBottomSheetTab("👍", "👍 👎 👏 🙌 🙏 💪 👌 ✌️ 🤝 👋 🤞 ☝️".split(' ')),
    ReactionPickerBottomSheetTab("\u2764\ufe0f", "\u2764\ufe0f 🧡 💛 💚 💙 💜 🖤 🤍 💔 💯 🔥 ⭐ 🎉 ✨".split(' ')),
)

/** Bottom sheet with every reaction emoji by tab; a pick reports (emoji, "unicode") and closes. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReactionPickerBottomSheet(onReactionSelected: (String, String) -> Unit, onDismiss: () -> Unit) {
    /**
     * Starts on the first tab each time the sheet enters composition. Its value indexes
     * REACTION_PICKER_TABS below.
     */
    val selectedTab = remember { mutableIntStateOf(0) }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().testTag("ReactionPicker")) {
            PrimaryTabRow(selectedTabIndex = selectedTab.intValue) {
                ReactionPickerTabs(REACTION_PICKER_TABS, selectedTab).invoke()
            }
            // The fixed 240 dp height keeps the sheet the same size across tabs, and tabs with
            // more emoji scroll inside the grid.
            LazyVerticalGrid(GridCells.Adaptive(48.dp), Modifier.fillMaxWidth().height(240.dp)) {
                // items takes the emoji list itself, and with no key given the cells are keyed by
                // position.
                items(REACTION_PICKER_TABS[selectedTab.intValue].emojis) { emoji ->
                    Box(
                        Modifier.size(48.dp).clickable(onClick = ReactionSelectAction(onReactionSelected, emoji, onDismiss)),
                        contentAlignment = Alignment.Center,
                    ) { Text(emoji, fontSize = 24.sp) }
                }
            }
        }
    }
}
