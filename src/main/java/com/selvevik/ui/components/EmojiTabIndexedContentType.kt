package com.selvevik.ui.components

/** Content type for each indexed item; always null. */
class EmojiTabIndexedContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // Reading items[i] makes an out-of-range index throw even though the result is always
        // null.
        items[i]; return null
    }
}
