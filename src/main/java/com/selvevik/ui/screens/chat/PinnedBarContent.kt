/*
 * Composable content for a one-line bar that shows a pinned message with a pin icon, a header, a
 * text preview and action buttons. All state comes in through the constructor. pinIdx and
 * pinnedIds are read during composition, so changes to them recompose the bar. Tapping the row,
 * the list button and the close button each call handlers built by cyclePinnedAction,
 * showPinnedListSheetAction and unpinMessageAction.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selvevik.R
import com.selvevik.ui.theme.messengerBlue

import kotlinx.coroutines.CoroutineScope

import uniffi.messenger.MessageInfo

private class PinnedBarContent(
    private val coroutineScope: CoroutineScope,
    private val pinIdx: MutableIntState,
    private val pinnedIds: MutableState<List<Long>>,
    private val reversedRows: List<ChatRow>,
    private val listState: LazyListState,
    private val highlightedMessageId: MutableState<Long?>,
    private val pinned: MessageInfo?,
    private val showPinnedListSheet: MutableState<Boolean>,
    private val viewModel: ChatViewModel,
    private val currentPid: Long,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The whole row is clickable. Its handler from cyclePinnedAction is built again on each
        // recomposition because it is not wrapped in remember.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = cyclePinnedAction(
        coroutineScope,
        pinIdx,
        pinnedIds,
        reversedRows,
        listState,
        highlightedMessageId
    )
                    )
                    .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Default.PushPin,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = messengerBlue,
            )
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives the text column all the width left after the icon, the spacer and
            // the buttons, which pushes the buttons to the end.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text =
                        if (pinnedIds.value.size > 1) {
                            // With several pins the header shows a 1-based position and the count.
                            // For example, pinIdx 0 with 3 pinned ids passes 1 and 3 to the format
                            // string.
                            stringResource(R.string.fmt_4834c7, pinIdx.intValue + 1, pinnedIds.value.size)
                        } else {
                            stringResource(R.string.pinned_message)
                        },
                    color = messengerBlue,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // The preview keeps only the first 80 characters on one line, and shows an
                // ellipsis when there is no pinned message or it has no text.
                Text(
                    text = pinned?.textContent?.take(80) ?: "…",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                    maxLines = 1,
                )
            }
            // The list button appears only when more than one message is pinned. Its handler is
            // remembered, so the same instance survives recomposition.
            if (pinnedIds.value.size > 1) {
                IconButton(
                    onClick = remember { showPinnedListSheetAction(showPinnedListSheet) },
                    content = { Icon(Icons.Default.List, contentDescription = null) },
                )
            }
            // The close button is always shown and unpins through the handler built from viewModel
            // and currentPid.
            IconButton(
                onClick = unpinMessageAction(viewModel, currentPid),
                content = { Icon(Icons.Default.Close, contentDescription = null) },
            )
        }
    }
}
