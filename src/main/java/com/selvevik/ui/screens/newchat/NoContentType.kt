package com.selvevik.ui.screens.newchat

object NoContentType : (Any) -> Void? {
    /**
     * Always null: every row shares one content type.
     */
    override fun invoke(p1: Any): Void? = null
}
