/*
 * Bold title for the info screen, which picks the channel or group string from the chat type in
 * the current state.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.selvevik.R

@Composable
internal fun GroupInfoTitle(state: State<GroupInfoState>) {
    val chatType = state.value.chatType
    // Only the exact value "channel" selects the channel title, and any other type, unknown ones
    // included, gets the group title.
    val string = if (chatType == "channel") {
        stringResource(R.string.channel_info)
    } else {
        stringResource(R.string.group_info)
    }
    Text(
        string,
        fontWeight = FontWeight.Bold,
    )
}
