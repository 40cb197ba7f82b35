package com.selvevik.ui.screens.contacts

import android.content.Context
import androidx.compose.runtime.State

/**
 * Sends an invite to a phone-book contact, using the current server host.
 */
internal class InviteContactAction(
    private val context: Context,
    private val serverHost: State<String>,
) : (PhoneBookContact) -> Unit {
    override fun invoke(contact: PhoneBookContact) {
        // The host is read when the invite is sent, not when the action is created, so a changed
        // host is used.
        inviteContact(context, contact, serverHost.value)
    }
}
