/*
 * Builds an ImageView, scaled to fit, that shows the image file at path and starts the drawable's
 * animation when it has one.
 */
package com.selvevik.ui.screens.chat

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

internal class GifImageViewFactory(
    private val path: String,
) : (Context) -> ImageView {
    override fun invoke(c: Context): ImageView {
        val view = ImageView(c).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        // createFromPath returns null when the file can't be decoded, which leaves the view empty;
        // both casts then yield null, so nothing is started and static drawables are shown
        // unchanged.
        val drawable = Drawable.createFromPath(path)
        view.setImageDrawable(drawable)
        (drawable as? AnimatedImageDrawable)?.start()
        (drawable as? Animatable)?.start()
        return view
    }
}
