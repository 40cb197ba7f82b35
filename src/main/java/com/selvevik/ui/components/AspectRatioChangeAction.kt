/*
 * Writes each chosen crop aspect ratio, null included, into the shared Compose state.
 */
package com.selvevik.ui.components

internal class AspectRatioChangeAction(
    private val cropAspectRatio: androidx.compose.runtime.MutableState<Float?>,
) : (Float?) -> Unit {
    override fun invoke(f: Float?) {
        cropAspectRatio.value = f
    }
}
