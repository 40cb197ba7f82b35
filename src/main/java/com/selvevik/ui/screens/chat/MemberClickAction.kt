package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

import uniffi.messenger.ChatMember

/**
 * Click on a member row: opens the admin menu or the peer.
 */
internal class MemberClickAction(
    private val viewModel: GroupInfoViewModel,
    private val member: ChatMember,
    private val onOpenPeer: Function1<Long, Unit>?,
    private val menuMember: MutableState<ChatMember?>
) : Function0<Unit> {
    override fun invoke() {
        // Admins get the member menu for everyone except the owner; otherwise the peer is opened
        if (viewModel.canAdmin && member.role != "owner") {
            menuMember.value = member
        } else if (onOpenPeer != null) {
            onOpenPeer.invoke(member.userId)
        }
    }
}
