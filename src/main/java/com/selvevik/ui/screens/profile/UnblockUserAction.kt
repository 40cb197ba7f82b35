/*
 * Turns unblockUser into a no-argument click handler holding the given ViewModel.
 */
package com.selvevik.ui.screens.profile

// Unblock blocked user.
internal class UnblockUserAction(
    private val viewModel: PeerProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.unblockUser()
    }
}
