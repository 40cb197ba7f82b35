package com.selvevik.ui.screens.chat

/**
 * Click action for a call menu item: starts a call by passing `false` to [callStarter].
 */
internal class StartCallAction(
    private val callStarter: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Every call through this action passes false; no other value is possible here.
        callStarter(false)
    }
}
