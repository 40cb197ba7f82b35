/*
 * A callable object that does nothing when invoked, an empty callback.
 */
package com.selvevik.ui.screens.profile

private object CallStarterNoOp : () -> Unit {
    override fun invoke() {}
}
