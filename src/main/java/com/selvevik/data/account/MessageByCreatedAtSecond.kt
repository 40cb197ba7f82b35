/*
 * Orders messages by createdAt, earliest first; ties return 0, so a stable sort keeps their input
 * order.
 */
package com.selvevik.data.account

import kotlin.comparisons.compareValues
import uniffi.messenger.MessageInfo

private class MessageByCreatedAtSecond<T> : java.util.Comparator<MessageInfo> {
    override fun compare(first: MessageInfo, second: MessageInfo): Int = compareValues(first.createdAt, second.createdAt)
}
