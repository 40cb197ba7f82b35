/*
 * Builds the chat screen's top-bar action icons as a class whose invoke takes a RowScope, so a top
 * bar can call it like a composable action slot. The video icon button has no click action. The
 * call button appears only while the view model's private-chat flow reports true. The overflow
 * menu's visibility and the chat info both come from the caller as state, and the menu items read
 * the chat info only when clicked. Each menu item calls the view model or the group-info callback,
 * then closes the menu.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.UnfoldLess
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.selvevik.R
import com.selvevik.ui.screens.call.rememberCallStarter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import uniffi.messenger.ChatInfo

/**
 * The caller owns showChatMenu and chat, so it can open or close the overflow menu itself, and
 * updates to chat reach the labels and clicks on the next recomposition.
 */
class ChatTopBarActions(
    private val viewModel: ChatViewModel,
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val showChatMenu: MutableState<Boolean>,
    private val isGroupChat: Boolean,
    private val onGroupInfo: (Long) -> Unit,
    private val chatId: Long,
    private val chat: State<ChatInfo?>,
) {
    /**
     * The scope parameter is not used in the body, and the icons go into whatever row calls
     * invoke; the opt-in is required for combinedClickable.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(scope: RowScope) {
        IconButton(
            onClick = {},
        ) { Icon(Icons.Default.Videocam, contentDescription = "Видео-звонок") }

        // Call button, shown only in private chats: tap starts a call, long press opens the call menu
        val isPrivate by viewModel.isPrivateChat().collectAsState()
        if (isPrivate) {
            val callStarter = rememberCallStarter(
                onError = { coroutineScope.launch { snackbarHostState.showSnackbar("Нет разрешения на звонок") } },
                onStart = { viewModel.clearDraft() },
            )
            // Remembered at this spot in the composition, so the call menu's open flag resets if
            // the call button leaves and later returns.
            val callMenuExpanded = remember { mutableStateOf(false) }
            Box {
                // A plain Box is used instead of IconButton because IconButton accepts only
                // onClick, and combinedClickable also adds the long press; the 48 dp size gives it
                // a full touch area.
                Box(
                    modifier = Modifier.size(48.dp).combinedClickable(
                        onLongClick = { callMenuExpanded.value = true },
                        onClick = { callStarter(0) },
                    ),
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.Default.Call, contentDescription = stringResource(R.string.call)) }
                DropdownMenu(
                    expanded = callMenuExpanded.value,
                    onDismissRequest = { callMenuExpanded.value = false },
                ) {
                    // The menu is closed before the call starts, and the call uses the same
                    // argument as the tap path.
                    DropdownMenuItem(
                        text = { Text("Звонок") },
                        onClick = {
                            callMenuExpanded.value = false
                            callStarter(0)
                        },
                        leadingIcon = { Icon(Icons.Default.Call, contentDescription = null) },
                    )
                }
            }
        }

        Box {
            IconButton(onClick = { showChatMenu.value = true }) { Icon(Icons.Default.MoreVert, contentDescription = "Меню") }
            DropdownMenu(
                expanded = showChatMenu.value,
                onDismissRequest = { showChatMenu.value = false },
            ) {
                // The members item depends on isGroupChat, which is fixed when the object is
                // built, so the caller must build a new instance for the item to change.
                if (isGroupChat) {
                    DropdownMenuItem(
                        text = { Text("Участники") },
                        onClick = {
                            onGroupInfo(chatId)
                            showChatMenu.value = false
                        },
                        leadingIcon = { Icon(Icons.Default.People, contentDescription = null) },
                    )
                }
                // This toggles the collapsed state read at click time, and a null chat counts as
                // not collapsed: null gives collapseChat(chatId, true). The label never changes.
                DropdownMenuItem(
                    text = { Text("Свернуть чат") },
                    onClick = {
                        viewModel.collapseChat(chatId, !(chat.value?.isCollapsed ?: false))
                        showChatMenu.value = false
                    },
                    leadingIcon = { Icon(Icons.Default.UnfoldLess, contentDescription = null) },
                )
                // A chat counts as pinned when pinnedAt holds a value, and the label and click use
                // the same test. An unpinned or null chat shows the pin label and calls
                // pinChat(chatId, true).
                DropdownMenuItem(
                    text = { Text(if ((chat.value?.pinnedAt?.isPresent() ?: false)) "Открепить" else "Закрепить") },
                    onClick = {
                        viewModel.pinChat(chatId, !(chat.value?.pinnedAt?.isPresent() ?: false))
                        showChatMenu.value = false
                    },
                    leadingIcon = { Icon(Icons.Default.PushPin, contentDescription = null) },
                )
            }
        }
    }
}
