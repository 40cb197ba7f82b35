/*
 * Raises the shared showAddMembers flag; this action never clears it.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class ShowAddMembersAction(
    private val showAddMembers: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showAddMembers.value = true
    }
}
