package com.selvevik.ui.components

import androidx.compose.runtime.MutableState

/** Frame callback for [SpoilerAwareText]: stores each frame time in [frame]. */
internal class SpoilerAwareTextFrameSetter(
    private val frame: MutableState<Long>,
) : (Long) -> Unit {
    /**
     * Each write of the frame time changes the state, so readers of it recompose every frame.
     */
    override fun invoke(nanos: Long) { frame.value = nanos }
}
