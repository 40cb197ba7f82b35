/*
 * Callback that stores the received poster bitmap in a Compose state for recomposition.
 */
package com.selvevik.ui.screens.chat

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal class VideoNotePosterCallback(
    private val posterDelegate: MutableState<Bitmap?>,
) : (Bitmap) -> Unit {
    override fun invoke(bmp: Bitmap) {
        posterDelegate.value = bmp
    }
}
