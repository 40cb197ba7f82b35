package com.selvevik.ui.screens.server

/**
 * Passes filter text straight to setFilter.
 */
private class SetFilterRef(private val receiver: ServerUsersViewModel) : kotlin.jvm.functions.Function1<kotlin.String, kotlin.Unit> {
    override fun invoke(p0: String) {
        return receiver.setFilter(p0)
    }
}
