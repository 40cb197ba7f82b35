package com.selvevik.ui.components

/** No-op `(Int) -> Unit` callback for [SpoilerAwareText]. */
internal object SpoilerAwareTextNoOp : (Int) -> Unit {
    /**
     * A single shared instance, so callers that need no offset handler pass the same object each
     * time.
     */
    override fun invoke(offset: Int) = Unit
}
