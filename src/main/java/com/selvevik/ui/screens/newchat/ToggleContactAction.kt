/*
 * No-argument callback bound to one contact that toggles that contact's user id in the view model.
 */
package com.selvevik.ui.screens.newchat

import uniffi.messenger.ContactInfo

private class ToggleContactAction(
    val viewModel: NewChatViewModel,
    val contact: ContactInfo,
) : () -> Unit {
    override fun invoke() = viewModel.toggleSelection(contact.userId)
}
