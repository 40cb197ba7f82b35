/*
 * Turns an index into the key that the supplied function gives for the ChatInfo at that position
 * in items.
 */
package com.selvevik.ui.components

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import uniffi.messenger.ChatInfo

internal class ChatInfoKeyAtIndex(
    private val key: (ChatInfo) -> Any,
    private val items: List<ChatInfo>
) : Lambda<Any>(1),
    Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
