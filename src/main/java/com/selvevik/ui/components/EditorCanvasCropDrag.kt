/*
 * Moves or resizes the crop rectangle during a drag, using the grab and lastPos that
 * EditorCanvasPress stored on press, and reports applyCropDrag's result through onCropChange.
 */
package com.selvevik.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

private class EditorCanvasCropDrag(
    private val lastPos: Ref.ObjectRef<Offset>,
    private val onCropChange: Function1<ImageRect, Unit>,
    private val cropRect: ImageRect,
    private val grab: Ref.ObjectRef<CropGrab>,
    private val image: ImageBitmap,
    private val mappingState: MutableState<Mapping>,
) : Lambda<Unit>(2), Function2<PointerInputChange, Offset, Unit> {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        val ptr = change.position
        // The delta comes from lastPos, which is then updated, so each event adds only its own
        // step.
        val dx = ptr.x - lastPos.element.x
        val dy = ptr.y - lastPos.element.y
        lastPos.element = ptr
        // Convert the pointer delta from canvas pixels to image pixels.
        val mapping = mappingState.value
        // For example, a 10 px canvas move at scale 2 becomes 5 image pixels.
        val dxImg = dx / mapping.scale
        val dyImg = dy / mapping.scale
        onCropChange.invoke(
            applyCropDrag(cropRect, grab.element,
                dxImg, dyImg, image.width, image.height)
        )
        // Consuming the change keeps other pointer handlers from acting on this move.
        change.consume()
    }
}
