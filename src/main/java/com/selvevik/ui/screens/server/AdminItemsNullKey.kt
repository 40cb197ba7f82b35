/*
 * Returns null for every input, so all rows share one content type.
 */
package com.selvevik.ui.screens.server

internal object AdminItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(unused: Any?): Nothing? = null
}
