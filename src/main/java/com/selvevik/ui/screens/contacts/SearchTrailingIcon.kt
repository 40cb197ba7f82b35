package com.selvevik.ui.screens.contacts

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * Shows a button that clears the search query while a query is entered,
 * otherwise a plain search icon.
 */

internal class SearchTrailingIcon(
    private val searchQuery: State<String>,
    private val viewModel: ContactsViewModel,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The clear button shows only for a non-empty query; an empty query shows a decorative
        // icon that cannot be clicked.
        if (searchQuery.value.isNotEmpty()) {
            IconButton(
                onClick = ClearSearchAction(viewModel),
                content = ComposableSingletonsContactsScreenKt.lambda_4,
            )
        } else {
            // A null content description means accessibility services skip this icon.
            Icon(Icons.Filled.Search, contentDescription = null)
        }
    }
}
