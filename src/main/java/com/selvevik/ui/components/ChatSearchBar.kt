/*
 * Provides the two parts of in-chat search. The bar hands every keystroke and the close tap to the
 * caller. The list is lazy and shows each found message with sender, timestamp and a two-line
 * excerpt. Both are stateless, so the query and the results live with the caller.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvevik.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import uniffi.messenger.MessageInfo

/** Search field of the in-chat search, with a close button. */
@Composable
fun ChatSearchBar(query: String, onQueryChange: (String) -> Unit, onClose: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Transparent container colours let the field show whatever lies behind the bar, and the
        // test tag lets UI tests find the field.
        TextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.weight(1f).testTag("ChatSearchField"),
            placeholder = { Text(stringResource(R.string.search_messagesQ)) },
            singleLine = true,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
            ),
        )
        IconButton(onClick = onClose) {
            Icon(Icons.Default.Close, contentDescription = stringResource(R.string.close))
        }
    }
}

/** Messages found by the in-chat search, newest first as the server returns them. */
@Composable
fun SearchResultsList(
    results: List<MessageInfo>,
    query: String,
    onResultClick: (MessageInfo) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With no results, a blank query shows nothing and a non-blank one shows the nothing-found
    // notice, so the list is never drawn empty.
    if (results.isEmpty()) {
        if (query.isNotBlank()) {
            Text(
                stringResource(R.string.nothing_found),
                modifier = modifier.fillMaxWidth().padding(16.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        return
    }
    LazyColumn(modifier.fillMaxWidth()) {
        // Keying by message id keeps each item's state tied to its message when the results
        // change. Duplicate ids in results would make LazyColumn throw.
        items(results, key = { it.id }) { msg ->
            Column(Modifier.fillMaxWidth().clickable { onResultClick(msg) }.padding(horizontal = 16.dp, vertical = 8.dp)) {
                Row {
                    Text(msg.senderName, style = MaterialTheme.typography.labelMedium, modifier = Modifier.weight(1f))
                    Text(
                        SimpleDateFormat("dd.MM.yy HH:mm", Locale.getDefault()).format(Date(msg.createdAt * 1000L)),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // A message without text shows an empty line instead of failing, and longer text
                // is cut to two lines with an ellipsis.
                Text(msg.textContent.orEmpty(), maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            HorizontalDivider()
        }
    }
}
