/*
 * Pairs a contact's name with its phone number, compared by value.
 */
package com.selvevik.ui.screens.contacts

data class PhoneBookContact(
    val name: String,
    val phone: String,
)
