/*
 * Confirm callback that hides the delete dialog first and then asks the view model to delete the
 * chat.
 */
package com.selvevik.ui.screens.chat

internal class DeleteChatAction(
    private val viewModel: GroupInfoViewModel,
    private val showDeleteConfirm: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showDeleteConfirm.value = false
        viewModel.deleteChat()
    }
}
