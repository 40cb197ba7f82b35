package com.selvevik.ui.screens.contacts

/**
 * Forwards search text changes to the ViewModel.
 */
internal class SearchQueryChangeListener(
    private val viewModel: ContactsViewModel,
) : (String) -> Unit {
    override fun invoke(query: String) {
        // Every keystroke is forwarded, including an empty string when the field is cleared.
        viewModel.setSearchQuery(query)
    }
}
