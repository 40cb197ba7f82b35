/*
 * Builds the content of a full-screen search sheet as a composable lambda. A top bar holds the
 * query field, a close button and a clear button, and every edit is routed through the view model.
 * Below the bar, the body shows one of three things: a typing hint, a nothing-found message, or a
 * lazy list of hits. The query and hit lists arrive as State objects and are read inside the
 * lambda, so the sheet recomposes whenever any of them changes.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selvevik.R
import com.selvevik.ui.screens.chatlist.ChatListViewModel

import kotlinx.coroutines.CoroutineScope

import uniffi.messenger.ChatInfo
import uniffi.messenger.ContactInfo
import uniffi.messenger.SearchHit

/**
 * Returns a lambda instead of being composable itself, so the caller must invoke the result inside
 * a composition. Because the State parameters are read only inside that lambda, each recomposition
 * sees their current values, not the values at call time.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun GlobalSearchSheetContent(
    viewModel: ChatListViewModel,
    query: State<String>,
    onDismiss: () -> Unit,
    chatHits: State<List<ChatInfo>>,
    contactHits: State<List<ContactInfo>>,
    results: State<List<SearchHit>>,
    selfUserId: State<Long?>,
    onOpenChat: (Long, String?) -> Unit,
    scope: CoroutineScope,
): @Composable () -> Unit = @Composable {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The field's text comes only from query. A keystroke appears on screen only after
        // onSearchQueryChange updates that State.
        TopAppBar(
            title = {
                BasicTextField(
                    value = query.value,
                    onValueChange = { viewModel.onSearchQueryChange(it) },
                    singleLine = true,
                    textStyle = TextStyle(color = MaterialTheme.colorScheme.onPrimary, fontSize = 17.sp),
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.onPrimary),
                    modifier = Modifier.fillMaxWidth().padding(end = 16.dp),
                    decorationBox = { inner ->
                        if (query.value.isEmpty()) {
                            // The placeholder is drawn before inner() so the cursor and text
                            // render on top of it. It hides on any non-empty query, even one made
                            // only of spaces.
                            Text(
                                stringResource(R.string.search_messagesQ),
                                color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.7f),
                                fontSize = 17.sp,
                            )
                        }
                        inner()
                    },
                )
            },
            navigationIcon = {
                IconButton(onClick = { viewModel.closeSearch(); onDismiss() }) {
                    // closeSearch runs before onDismiss, so the view model's search handling runs
                    // before the sheet is told to go away.
                    Icon(Icons.Default.Close, stringResource(R.string.cd_close),
                        tint = MaterialTheme.colorScheme.onPrimary)
                }
            },
            actions = {
                if (query.value.isNotEmpty()) {
                    // The clear button uses the same path as typing, passing "" to
                    // onSearchQueryChange. It is shown only while the query is non-empty.
                    IconButton(onClick = { viewModel.onSearchQueryChange("") }) {
                        Icon(Icons.Default.Clear, stringResource(R.string.clear),
                            tint = MaterialTheme.colorScheme.onPrimary)
                    }
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.primary,
                scrolledContainerColor = Color.Unspecified,
                navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                titleContentColor = MaterialTheme.colorScheme.onPrimary,
                actionIconContentColor = MaterialTheme.colorScheme.onPrimary,
            ),
        )
        // This is true only when all three hit lists are empty at once.
        val hasNoHits = chatHits.value.isEmpty() && contactHits.value.isEmpty() && results.value.isEmpty()
        when {
            // The blank check comes first. For a query of "  ", the hint is shown even if stale
            // hits are still in the lists, and the field's placeholder is also hidden because the
            // string is not empty.
            query.value.isBlank() -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource(R.string.start_typing_find_messages),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp,
                )
            }
            // This branch is reached only for a non-blank query with no chat, contact or message
            // hits.
            hasNoHits -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource(R.string.nothing_found_2),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp,
                )
            }
            else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                // At least one list is non-empty here. The States are passed on unread, so the
                // items read the current values themselves.
                GlobalSearchSheetLazyColumnItems(chatHits, selfUserId, onOpenChat, contactHits, scope, viewModel, results)
            }
        }
    }
}
