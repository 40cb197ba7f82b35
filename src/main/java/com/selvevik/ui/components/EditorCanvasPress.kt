/*
 * Runs on press in crop mode and sets the lastPos and grab that EditorCanvasCropDrag reads on each
 * later drag event.
 */
package com.selvevik.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/** Remembers the press position and which part of the crop rectangle was grabbed. */
private class EditorCanvasPress(
    private val lastPos: Ref.ObjectRef<Offset>,
    private val cropRect: ImageRect,
    private val grab: Ref.ObjectRef<CropGrab>,
    private val handleRadiusPx: Float,
    private val mappingState: MutableState<Mapping>,
) : Lambda<Unit>(1), Function1<Offset, Unit> {
    override fun invoke(offset: Offset) {
        lastPos.element = offset
        val m = mappingState.value
        // The hit test runs in canvas space, so the crop rectangle is mapped with the current
        // scale and offsets, and handleRadiusPx stays in screen pixels.
        grab.element = hitTestCrop(
            offset,
            cropRect.toCanvas(m.scale, m.offsetX, m.offsetY),
            this.handleRadiusPx,
        )
    }
}
