/*
 * Content-type function that returns null for any item; the Nothing? type permits only null.
 */
package com.selvevik.ui.screens.newchat

object NoContentType : (Any) -> Nothing? {
    override fun invoke(p1: Any): Nothing? = null
}
