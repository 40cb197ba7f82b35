package com.selvevik.ui.screens.server

// Default content type for list items: none.
private object NoItemKey : kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Void?> {
    /**
     * Returning null gives every item the same content type.
     */
    override fun invoke(it: kotlin.Any?): kotlin.Void? {
        return null
    }
}
