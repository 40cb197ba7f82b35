/*
 * Renders one row of a lazy chat list: the chat at the given index becomes a clickable row with a
 * 44 dp avatar and a label, followed by a divider. When isSavedMessages matches the chat against
 * the current self user id, the row shows the saved-messages avatar and the localized favorites
 * label instead of the title. Tapping passes the chat id together with that same displayed label
 * to onOpenChat.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvevik.R
import com.selvevik.util.isSavedMessages
import uniffi.messenger.ChatInfo

internal class ChatInfoItem(
    private val items: List<ChatInfo>,
    private val selfUserIdDelegate: State<Long?>,
    private val onOpenChat: (Long, String) -> Unit
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items, or the list lookup throws.
        val info = items[index]
        // Reading the State value inside the composable makes the row recompose when the self user
        // id changes; the id may still be null.
        val isSaved = isSavedMessages(info, selfUserIdDelegate.value)
        val label = if (isSaved) stringResource(R.string.favorites) else info.title
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onOpenChat(info.id, label) }
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (isSaved) {
                SavedMessagesAvatar(44.dp)
            } else {
                // Other chats get a title-based avatar fed with the stripped peer avatar bytes.
                Avatar(
                    name = info.title,
                    size = 44.dp,
                    avatarBytes = info.peerAvatarStripped
                )
            }
            Spacer(Modifier.width(12.dp))
            Text(
                text = label,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        HorizontalDivider()
    }
}
