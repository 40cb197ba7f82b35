/*
 * Content type function that ignores its argument and always returns null.
 */
package com.selvevik.ui.components

internal object ReactionNullContentType : (Any) -> Any? {
    override fun invoke(p1: Any): Any? = null
}
