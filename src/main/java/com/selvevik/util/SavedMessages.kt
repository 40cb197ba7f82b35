package com.selvevik.util

import uniffi.messenger.ChatInfo

// A private chat counts as Saved Messages when it has no peer user id, or when the
// peer is the local account's own user id.
fun ChatInfo.isSavedMessages(selfUserId: Long?): Boolean =
    chatType == "private" && (peerUserId == null || (selfUserId != null && peerUserId == selfUserId))
