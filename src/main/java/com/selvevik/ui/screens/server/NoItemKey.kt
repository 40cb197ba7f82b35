package com.selvevik.ui.screens.server

// Default content type for list items: none.
private object NoItemKey : kotlin.jvm.functions.Function1<kotlin.Any?, Nothing?> {
    /**
     * Returning null gives every item the same content type.
     */
    override fun invoke(it: kotlin.Any?): Nothing? {
        return null
    }
}
