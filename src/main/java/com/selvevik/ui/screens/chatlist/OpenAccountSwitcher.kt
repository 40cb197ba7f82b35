/*
 * Callback object that opens the account switcher by setting the shared flag to true.
 */
package com.selvevik.ui.screens.chatlist

import androidx.compose.runtime.MutableState

private class OpenAccountSwitcher(private val showAccountSwitcher: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showAccountSwitcher.value = true }
}
