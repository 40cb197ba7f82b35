/*
 * Emits the chat's dropdown menu items, whose set and labels depend on mute state and chat kind.
 * Each item calls one view-model action or the onGroupInfo callback and then sets
 * showChatMenuState to false, which closes the menu. The mute label and action come from the
 * collected mutedUntil flow. The chatType in chatState picks between the channel and group
 * wording.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.selvevik.R
import com.selvevik.util.Strings
import uniffi.messenger.ChatInfo

/**
 * Элементы contextMenu чата (см. [ChatScreen]). Пользователь + группы/каналы.
 */
@Composable
internal fun ColumnScope.ChatScreenMenuContent(
    viewModel: ChatViewModel,
    isGroupChat: Boolean,
    onGroupInfo: (Long) -> Unit,
    chatId: Long,
    showChatMenuState: MutableState<Boolean>,
    chatState: State<ChatInfo?>,
) {
    // collectAsState recomposes the menu whenever mutedUntil changes, so the label stays in step
    // with the flow.
    val mutedUntil by viewModel.mutedUntil.collectAsState()
    // Any non-zero mutedUntil counts as muted. For example, 0 shows the mute label, and a click
    // calls toggleMute(true).
    val isMuted = mutedUntil != 0L

    DropdownMenuItem(
        text = {
            Text(if (isMuted) Strings.get(R.string.chat_menu_unmute) else Strings.get(R.string.chat_menu_mute))
        },
        onClick = {
            viewModel.toggleMute(!isMuted)
            showChatMenuState.value = false
        },
    )
    DropdownMenuItem(
        text = { Text(Strings.get(R.string.chat_action_pinned)) },
        onClick = {
            viewModel.refreshPinnedMessages()
            showChatMenuState.value = false
        },
    )
    DropdownMenuItem(
        text = { Text(Strings.get(R.string.shared_media)) },
        onClick = {
            viewModel.toggleMediaGallery()
            showChatMenuState.value = false
        },
    )
    // This is null while chatState holds no ChatInfo, so the branch below then rests on
    // isGroupChat alone.
    val chatType = chatState.value?.chatType

    // A channel gets info and leave items even when isGroupChat is false. Only chats that are
    // neither groups nor channels get the delete item.
    if (isGroupChat || chatType == "channel") {
        DropdownMenuItem(
            text = {
                Text(
                    if (chatType == "channel") {
                        Strings.get(R.string.group_info_title_channel)
                    } else {
                        Strings.get(R.string.chat_group_info_group)
                    },
                )
            },
            onClick = {
                onGroupInfo(chatId)
                showChatMenuState.value = false
            },
        )
        // Leaving goes through requestLeaveChat, and the menu closes right after that call
        // returns.
        DropdownMenuItem(
            text = {
                Text(
                    if (chatType == "channel") {
                        Strings.get(R.string.chat_leave_channel)
                    } else {
                        Strings.get(R.string.chat_leave_group)
                    },
                )
            },
            onClick = {
                viewModel.requestLeaveChat()
                showChatMenuState.value = false
            },
        )
    } else {
        // Deletion goes through requestDeleteChat, and the menu closes right after that call
        // returns.
        DropdownMenuItem(
            text = { Text(Strings.get(R.string.chat_menu_delete_for_all)) },
            onClick = {
                viewModel.requestDeleteChat()
                showChatMenuState.value = false
            },
        )
    }
}
