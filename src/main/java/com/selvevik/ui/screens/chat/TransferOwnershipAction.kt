/*
 * Confirm callback that asks the view model to transfer ownership to the member it holds, then
 * clears the shared transfer-target state to null.
 */
package com.selvevik.ui.screens.chat

import uniffi.messenger.ChatMember

internal class TransferOwnershipAction(
    private val viewModel: GroupInfoViewModel,
    private val member: ChatMember,
    private val transferTarget: androidx.compose.runtime.MutableState<ChatMember?>,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.transferOwnership(member.userId)
        transferTarget.value = null
    }
}
