/*
 * Wraps the view model's setFilter as a (String) -> Unit callback and passes each new filter
 * string straight through.
 */
package com.selvevik.ui.screens.server

internal class SetFilterRef(private val receiver: ServerUsersViewModel) : (String) -> Unit {
    override fun invoke(p0: String) {
        return receiver.setFilter(p0)
    }
}
