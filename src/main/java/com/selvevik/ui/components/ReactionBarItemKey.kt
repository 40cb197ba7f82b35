/*
 * Index-based key lookup: it fetches the reaction at the index and returns the key function's
 * result for it.
 */
package com.selvevik.ui.components

import uniffi.messenger.ReactionInfo

internal class ReactionBarItemKey(
    private val key: (ReactionInfo) -> Any,
    private val items: List<ReactionInfo>,
) : (Int) -> Any {
    override fun invoke(p1: Int): Any = key(items[p1])
}
