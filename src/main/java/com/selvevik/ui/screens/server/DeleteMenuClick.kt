/*
 * Implements () -> Unit so an instance can be passed wherever a click lambda is expected, sharing
 * the menu's open flag with its caller.
 */
package com.selvevik.ui.screens.server

import androidx.compose.runtime.MutableState

/**
 * Closes the menu, then invokes onDeleteClick.
 */
internal class DeleteMenuClick(
    private val onDeleteClick: () -> Unit,
    private val menuOpenDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        menuOpenDelegate.value = false
        onDeleteClick.invoke()
    }

}
