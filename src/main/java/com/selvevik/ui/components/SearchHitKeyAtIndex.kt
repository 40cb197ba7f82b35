/*
 * Maps an index to the key that the supplied function gives for the SearchHit at that position in
 * items.
 */
package com.selvevik.ui.components

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import uniffi.messenger.SearchHit

internal class SearchHitKeyAtIndex(
    private val key: (SearchHit) -> Any,
    private val items: List<SearchHit>
) : Lambda<Any>(1),
    Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
