/*
 * Content-type function that returns null for every item, so all items share one content type.
 */
package com.selvevik.ui.components

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? =
        null
}
