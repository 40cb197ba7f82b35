/*
 * Search-text callback: it stores the new query in the view model, then runs a search with it.
 */
package com.selvevik.ui.screens.chat

internal class ChatScreen85_2_1_1_4_1_1_1(
    private val viewModel: ChatViewModel
) : Function1<String, Unit> {
    override fun invoke(query: String) {
        viewModel.updateSearchQuery(query)
        viewModel.performSearch(query)
    }
}
