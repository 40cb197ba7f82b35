/*
 * Adds a close button to a top bar row for global search. It reads query.value while composing, so
 * the button appears and disappears as the query gains or loses text. Tapping it asks the view
 * model to clear the global search.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.selvevik.ui.screens.chatlist.ChatListViewModel

@Composable
private fun RowScope.GlobalSearchTopBarActions(
    query: State<String>,
    viewModel: ChatListViewModel,
) {
    // 仅在有输入文字时显示按钮。
    if (query.value.isNotEmpty()) {
        IconButton(
            onClick = { viewModel.clearGlobalSearch() },
            content = { Icon(Icons.Default.Close, null) },
        )
    }
}
