/*
 * No-argument callback that calls the view model's toggleSearch on each invocation.
 */
package com.selvevik.ui.screens.chat

internal class ChatScreen85_2_1_1_4_1_1_2(
    private val viewModel: ChatViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.toggleSearch()
    }
}
