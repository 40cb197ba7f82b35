/*
 * Supplies a click callback whose invocation has no effect.
 */
package com.selvevik.ui.screens.server

private object NoOpClick : () -> Unit {
    override fun invoke() {
    }
}
