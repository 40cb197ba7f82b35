/*
 * Returns the content type that the supplied function assigns to the SearchHit at a given index in
 * items; out-of-range indices throw.
 */
package com.selvevik.ui.components

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import uniffi.messenger.SearchHit

internal class SearchHitContentTypeAtIndex(
    private val contentType: (SearchHit) -> Any,
    private val items: List<SearchHit>
) : Lambda<Any>(1),
    Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return contentType(items[index])
    }
}
