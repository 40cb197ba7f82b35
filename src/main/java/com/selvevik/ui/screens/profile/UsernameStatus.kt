/*
 * Lists the states of a username check; only Taken and Invalid carry a reason text.
 */
package com.selvevik.ui.screens.profile

sealed class UsernameStatus {
    object Empty : UsernameStatus()
    object Checking : UsernameStatus()
    object Available : UsernameStatus()
    data class Taken(val reason: String) : UsernameStatus()
    data class Invalid(val reason: String) : UsernameStatus()
}
