/*
 * Shows the bold top-bar title. It picks a string resource by the current new-chat mode, which is
 * held in a State, so the title recomposes when the mode changes.
 */
package com.selvevik.ui.screens.newchat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.selvevik.R

private class NewChatTitle(val mode: State<NewChatMode>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = when (mode.value) {
                NewChatMode.PICK_TYPE -> stringResource(R.string.action_new)
                NewChatMode.PRIVATE -> stringResource(R.string.new_chat)
                NewChatMode.GROUP -> stringResource(R.string.new_group)
                NewChatMode.CHANNEL -> stringResource(R.string.new_channel)
            },
            fontWeight = FontWeight.Bold,
        )
    }
}
