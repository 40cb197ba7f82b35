package com.selvevik.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.MutableState

/** Decodes the image at [uri]; any failure leaves the state null. */
private fun loadSourceBitmap(
    context: Context,
    uri: Uri,
    sourceBitmapState: MutableState<Bitmap?>,
) {
    // A null stream or a null decode result gives null, and an exception is caught, so any failure
    // leaves the state null.
    val bitmapResult = runCatching {
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }
    sourceBitmapState.value = bitmapResult.getOrNull()
}
