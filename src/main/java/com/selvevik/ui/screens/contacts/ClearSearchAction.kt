package com.selvevik.ui.screens.contacts

/**
 * Clears the current search query.
 */
internal class ClearSearchAction(
    private val viewModel: ContactsViewModel,
) : () -> Unit {
    override fun invoke() {
        // Setting an empty query also makes the trailing icon switch back to the plain search
        // icon.
        viewModel.setSearchQuery("")
    }
}
