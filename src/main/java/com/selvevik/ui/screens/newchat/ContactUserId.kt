package com.selvevik.ui.screens.newchat

import uniffi.messenger.ContactInfo

/**
 * Key selector for the contact list: identifies each row by the contact's user id.
 */
private object ContactUserId : (ContactInfo) -> Any? {
    /**
     * The user id is the row key, so duplicate ids would give duplicate keys.
     */
    override fun invoke(p1: ContactInfo): Any = p1.userId
}
