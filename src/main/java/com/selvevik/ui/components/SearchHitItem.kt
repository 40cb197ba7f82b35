/*
 * Renders one search result as a clickable row: the chat title above a line of sender and message
 * text, followed by a divider. Tapping passes the hit's chat id and raw chat title to onOpenChat.
 * A blank title is displayed as the localized chat fallback, but it is still passed on blank.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvevik.R
import uniffi.messenger.SearchHit

internal class SearchHitItem(
    private val items: List<SearchHit>,
    private val onOpenChat: (Long, String) -> Unit
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items, or the list lookup throws.
        val hit = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onOpenChat(hit.chatId, hit.chatTitle) }
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Weight 1 gives the column the row's remaining width, so long text wraps inside it.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = hit.chatTitle.ifBlank { stringResource(R.string.chat) },
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // A blank sender becomes a dash, so the line reads "—: hello" instead of ":
                // hello"; it is cut after two lines.
                Text(
                    text = "${hit.senderName.ifBlank { "—" }}: ${hit.plainText}",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 14.sp,
                    maxLines = 2
                )
            }
        }
        HorizontalDivider()
    }
}
