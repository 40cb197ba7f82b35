package com.selvevik.data.chat

import uniffi.messenger.MessageInfo

/**
 * Pure policy for deciding whether a cached [MessageInfo] should be
 * suppressed from the local UI because of a local-only
 * "delete for me" tombstone.
 *
 * A message is hidden iff its id is present in [hiddenIds].
 */
internal object LocalHidePolicy {
    /** Returns `messages` with locally-tombstoned entries removed. */
    fun applyLocalHide(messages: List<MessageInfo>, hiddenIds: Set<Long>): List<MessageInfo> {
        // An empty set returns the same list instance, skipping the copy that filterNot would
        // make.
        if (hiddenIds.isEmpty()) return messages
        // Relative order is kept; ids absent from messages are ignored.
        return messages.filterNot { hiddenIds.contains(it.id) }
    }
}
