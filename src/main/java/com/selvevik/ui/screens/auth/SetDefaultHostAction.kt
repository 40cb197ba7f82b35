/*
 * When invoked, passes a fixed default host string to onHostChange.
 */
package com.selvevik.ui.screens.auth

internal class SetDefaultHostAction(
    private val onHostChange: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onHostChange("chat.host.example")
    }
}
