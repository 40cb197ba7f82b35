/*
 * Callback that passes the chosen mode to the view model's pickMode.
 */
package com.selvevik.ui.screens.newchat

private class PickModeAction(val viewModel: NewChatViewModel) : (NewChatMode) -> Unit {
    override fun invoke(p1: NewChatMode) = viewModel.pickMode(p1)
}
