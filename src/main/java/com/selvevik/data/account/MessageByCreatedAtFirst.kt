/*
 * Orders messages by createdAt so earlier ones come first; equal timestamps compare as 0.
 */
package com.selvevik.data.account

import kotlin.comparisons.compareValues
import uniffi.messenger.MessageInfo

private class MessageByCreatedAtFirst<T> : java.util.Comparator<MessageInfo> {
    override fun compare(first: MessageInfo, second: MessageInfo): Int = compareValues(first.createdAt, second.createdAt)
}
