/*
 * Stores each new crop rectangle and, in the same call, resets the crop aspect ratio to null.
 */
package com.selvevik.ui.components

internal class CropRectChangeAction(
    private val cropRect: androidx.compose.runtime.MutableState<ImageRect?>,
    private val cropAspectRatio: androidx.compose.runtime.MutableState<Float?>,
) : (ImageRect) -> Unit {
    override fun invoke(it: ImageRect) {
        cropRect.value = it; cropAspectRatio.value = null
    }
}
