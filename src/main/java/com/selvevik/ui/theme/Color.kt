/*
 * Gives two theme colours capitalised names that hold the same Color values.
 */
package com.selvevik.ui.theme

// The capitalised names that some screens import; a file of their own keeps their JVM getters apart.
val MessengerBlue = messengerBlue
val MessengerTextPrimary = messengerTextPrimary
