/*
 * Turns a contact into the list key "u:" plus its user id, keeping contact keys apart from "c:"
 * chat keys.
 */
package com.selvevik.ui.components

import uniffi.messenger.ContactInfo

private object ContactItemKey : (ContactInfo) -> Any {
    override fun invoke(contact: ContactInfo): Any =
        "u:${contact.userId}"
}
