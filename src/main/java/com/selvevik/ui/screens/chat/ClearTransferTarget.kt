/*
 * Callback that sets the shared transfer-target state to null, so no member stays chosen for
 * transfer.
 */
package com.selvevik.ui.screens.chat

import uniffi.messenger.ChatMember

internal class ClearTransferTarget(
    private val transferTarget: androidx.compose.runtime.MutableState<ChatMember?>,
) : Function0<Unit> {
    override fun invoke() {
        this.transferTarget.value = null
    }
}
