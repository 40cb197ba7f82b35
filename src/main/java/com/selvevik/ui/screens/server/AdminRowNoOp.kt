/*
 * Empty callback that does nothing when invoked.
 */
package com.selvevik.ui.screens.server

internal object AdminRowNoOp : () -> Unit {
    override fun invoke() {}
}
