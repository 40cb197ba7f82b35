/*
 * Frame callback that accepts each Bitmap and discards it.
 */
package com.selvevik.ui.screens.chat

import android.graphics.Bitmap

internal object BitmapFrameSink : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        // Default no-op frame callback.
    }
}
