/*
 * Turns a per-reaction content type function into an index-based one by looking up the reaction in
 * the held list.
 */
package com.selvevik.ui.components

import uniffi.messenger.ReactionInfo

internal class ReactionBarItemContentType(
    private val contentType: (ReactionInfo) -> Any?,
    private val items: List<ReactionInfo>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
