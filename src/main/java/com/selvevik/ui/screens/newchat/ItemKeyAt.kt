/*
 * Turns a per-contact key function into the index-based key lookup that a lazy list needs.
 */
package com.selvevik.ui.screens.newchat

import uniffi.messenger.ContactInfo

class ItemKeyAt(
    val key: (ContactInfo) -> Any?,
    val items: List<ContactInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
