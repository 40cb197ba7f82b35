package com.selvevik.ui.screens.stickers

/**
 * Default content type for list items: none.
 */
internal object StickersItemContentType : Function1<Any?, Any?> {
    /**
     * Returning null puts every row in one content type, so all rows can share recycled slots.
     */
    override fun invoke(p1: Any?): Any? = null
}
