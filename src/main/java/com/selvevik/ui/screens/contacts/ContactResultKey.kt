/*
 * Builds a lazy-list key for a contact: userId 42 gives "c_42".
 */
package com.selvevik.ui.screens.contacts

import uniffi.messenger.ContactInfo

internal object ContactResultKey : (ContactInfo) -> String {
    override fun invoke(it: ContactInfo): String = "c_${it.userId}"
}
