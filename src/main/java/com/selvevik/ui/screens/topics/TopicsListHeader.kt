/*
 * Composable title area for the topics list: a clickable column that shows the chat title and a
 * topic count read from the shared TopicsUiState. Tapping anywhere in the column calls onGroupInfo
 * with chatId.
 */
package com.selvevik.ui.screens.topics

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.selvevik.R

internal class TopicsListHeader(
    private val onGroupInfo: (Long) -> Unit,
    private val chatId: Long,
    private val chatTitle: String,
    private val state: State<TopicsUiState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The clickable modifier wraps both text lines, so tapping the count line also opens group
        // info.
        Column(
            modifier = Modifier.clickable { onGroupInfo(chatId) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // An empty chatTitle falls back to the topics string resource, and a long title is cut
            // to one line with an ellipsis.
            Text(
                text = chatTitle.ifEmpty { stringResource(R.string.topics) },
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium,
            )
            // The count comes from the size of the topics list, so three topics give "3" joined by
            // a space to pluralTopics(3).
            Text(
                text = readTopicsUiState(state).topics.size
                        .toString() + " " + pluralTopics(readTopicsUiState(state).topics.size),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
