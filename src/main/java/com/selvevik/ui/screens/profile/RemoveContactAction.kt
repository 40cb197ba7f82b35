/*
 * Wraps removeContact as a no-argument callback bound to one profile ViewModel.
 */
package com.selvevik.ui.screens.profile

// Remove user from contacts.
internal class RemoveContactAction(
    private val viewModel: PeerProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.removeContact()
    }
}
