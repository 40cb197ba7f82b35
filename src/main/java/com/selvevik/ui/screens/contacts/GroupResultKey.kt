/*
 * Builds a lazy-list key with a "g_" prefix, so userId 7 gives "g_7", which differs from the
 * contact key "c_7".
 */
package com.selvevik.ui.screens.contacts

import uniffi.messenger.ContactInfo

internal object GroupResultKey : (ContactInfo) -> String {
    override fun invoke(it: ContactInfo): String = "g_${it.userId}"
}
