/*
 * Confirm callback that hides the leave dialog first and then asks the view model to leave the
 * chat.
 */
package com.selvevik.ui.screens.chat

internal class LeaveGroupAction(
    private val viewModel: GroupInfoViewModel,
    private val showLeaveConfirm: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showLeaveConfirm.value = false
        viewModel.leave()
    }
}
