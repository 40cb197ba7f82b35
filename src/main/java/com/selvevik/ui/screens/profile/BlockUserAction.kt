/*
 * Adapts blockUser into a plain click handler holding the ViewModel.
 */
package com.selvevik.ui.screens.profile

// Block user.
internal class BlockUserAction(
    private val viewModel: PeerProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.blockUser()
    }
}
