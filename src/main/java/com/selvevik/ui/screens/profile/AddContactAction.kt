/*
 * Wraps the ViewModel's addContact call as a no-argument click callback.
 */
package com.selvevik.ui.screens.profile

/**
 * Add user to contacts.
 */
internal class AddContactAction(
    private val viewModel: PeerProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.addContact()
    }
}
