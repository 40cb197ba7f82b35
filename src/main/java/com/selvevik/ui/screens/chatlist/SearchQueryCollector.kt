/*
 * Collects deep-link search queries. A non-blank query is passed to the view model, opens global
 * search, and then clears DeepLinkSearch.pending. Null or blank values change nothing.
 */
package com.selvevik.ui.screens.chatlist

import androidx.compose.runtime.MutableState
import com.selvevik.ui.navigation.DeepLinkSearch
import kotlinx.coroutines.flow.FlowCollector

internal class SearchQueryCollector(val viewModel: ChatListViewModel, val showGlobalSearch: MutableState<Boolean>) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (value != null && value.isNotBlank()) {
            viewModel.setSearchQuery(value)
            showGlobalSearch.value = true
            DeepLinkSearch.pending.value = null
        }
    }

}
