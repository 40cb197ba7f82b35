/*
 * Zero-argument callback that passes the held overflow state and false to setShowOverflow.
 */
package com.selvevik.ui.components

import androidx.compose.runtime.MutableState

internal class DismissOverflowAction(
    private val showOverflowDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { setShowOverflow(showOverflowDelegate, false) }
}
