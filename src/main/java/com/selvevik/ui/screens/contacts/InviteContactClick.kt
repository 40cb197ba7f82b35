/*
 * Click handler that passes the captured phone book contact to onInvite.
 */
package com.selvevik.ui.screens.contacts

internal class InviteContactClick(
    private val onInvite: (PhoneBookContact) -> Unit,
    private val contact: PhoneBookContact,
) : () -> Unit {
    override fun invoke() = onInvite(contact)
}
