/*
 * Forwards the chosen mute value, a Long, unchanged to the view model's setMute.
 */
package com.selvevik.ui.screens.chat

internal class MuteChangeHandler(
    private val viewModel: GroupInfoViewModel
) : Function1<Long, Unit> {
    override fun invoke(it: Long) {
        viewModel.setMute(it)
    }
}
