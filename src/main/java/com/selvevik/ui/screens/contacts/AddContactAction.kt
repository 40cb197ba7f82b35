package com.selvevik.ui.screens.contacts

/**
 * Forwards contact-add requests to the ViewModel.
 */
internal class AddContactAction(
    private val viewModel: ContactsViewModel,
) : (Long) -> Unit {
    override fun invoke(userId: Long) {
        // The user id is passed through unchanged.
        viewModel.addContact(userId)
    }
}
