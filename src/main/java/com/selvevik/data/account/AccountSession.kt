/*
 * Bundles the state kept for one signed-in account: its AccountInfo, the MessengerApiInterface
 * handle, and mutable flows holding connection status, chats, messages keyed by chat id, pinned
 * message ids, presences and chat actions keyed by chat id then user id. chatOrgChanged keeps no
 * replay and buffers up to four extra events, so a subscriber sees only emissions made after it
 * subscribes. reconnectSignal is conflated, so several sends before a receive collapse into one
 * pending signal.
 */
package com.selvevik.data.account

import com.selvevik.data.call.CallManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import uniffi.messenger.ChatInfo
import uniffi.messenger.ChatListItem
import uniffi.messenger.MessageInfo
import uniffi.messenger.MessengerApiInterface

/**
 * copy() passes along the same flow, channel and job references, so a copied session still reads
 * and writes the original session's state.
 */
data class AccountSession(
    val account: AccountInfo,
    val api: MessengerApiInterface,
    val connectionState: MutableStateFlow<Boolean>,
    val chats: MutableStateFlow<List<ChatInfo>>,
    val messages: MutableStateFlow<Map<Long, List<MessageInfo>>>,
    /** Per-chat pinned message: chatId → pinned message id (absent if none). */
    val pinnedMessages: MutableStateFlow<Map<Long, Long>> = MutableStateFlow(emptyMap()),
    val chatOrgChanged: MutableSharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 4),
    val userPresences: MutableStateFlow<Map<Long, UserPresenceInfo>> = MutableStateFlow(emptyMap()),
    val chatActions: MutableStateFlow<Map<Long, Map<Long, ChatActionState>>> = MutableStateFlow(emptyMap()),
    val lostFileIds: MutableStateFlow<Set<String>> = MutableStateFlow(emptySet()),
    val chatListItems: MutableStateFlow<List<ChatListItem>> = MutableStateFlow(emptyList()),
    val totalChatCount: MutableStateFlow<Long> = MutableStateFlow(0L),
    val hasInitialSync: MutableStateFlow<Boolean> = MutableStateFlow(false),
    var reconnectJob: Job? = null,
    val reconnectSignal: Channel<Unit> = Channel(Channel.CONFLATED),
    /** Per-account call manager. */
    var callManager: CallManager? = null,
    /** Whether the current user is an admin in this account. */
    val isAdmin: MutableStateFlow<Boolean> = MutableStateFlow(false),
    /** Whether the current user is the owner in this account. */
    val isOwner: MutableStateFlow<Boolean> = MutableStateFlow(false),
)
