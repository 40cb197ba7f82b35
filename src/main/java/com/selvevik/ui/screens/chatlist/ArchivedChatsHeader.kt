/*
 * Draws the tappable header row for archived chats in a lazy list: a round archive icon, a label
 * and the number of archived chats, then a faint divider. The only state it changes is the shared
 * showArchived flag, which it flips on each tap; code that reads that flag decides whether the
 * archived chats appear.
 */
package com.selvevik.ui.screens.chatlist

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import uniffi.messenger.ChatInfo

@Composable
internal fun LazyItemScope.ArchivedChatsHeader(
    archivedChats: List<ChatInfo>,
    showArchived: androidx.compose.runtime.MutableState<Boolean>,
) {
    // The click lambda is kept under remember, so recompositions reuse one instance; each tap
    // inverts the flag, so false becomes true and a second tap brings back false.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = remember { { showArchived.value = !showArchived.value } })
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) {
            // The content description is null because the label beside the icon already names the
            // row.
            Icon(
                imageVector = Icons.Default.Archive,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Spacer(modifier = Modifier.width(12.dp))
        // Weight 1 gives the label all the width left after the icon and spacer, which pushes the
        // count to the right edge.
        Text(
            text = stringResource(com.selvevik.R.string.archived_chats),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.weight(1f),
        )
        // Shows the list size as plain digits, so an empty list shows 0.
        Text(
            text = "${archivedChats.size}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
    // The divider comes after the Row, so it is outside the row's padding and its click area.
    HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
}
