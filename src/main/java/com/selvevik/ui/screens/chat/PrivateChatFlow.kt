package com.selvevik.ui.screens.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import uniffi.messenger.ChatInfo

/** Whether this screen's chat is a direct (1-to-1) chat with a known peer user. */
internal fun privateChatFlow(source: Flow<ChatInfo?>): Flow<Boolean> =
    source.map { it?.chatType == "private" && it.peerUserId != null }
