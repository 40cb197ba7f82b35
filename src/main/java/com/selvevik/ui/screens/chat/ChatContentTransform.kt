/*
 * Both sides of the transition last 250 ms and run together, so old content fades out while new
 * content fades in over the same quarter second, whatever the two String states are.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith

// Cross-fade between content states instead of snapping.
internal object ChatContentTransform : (AnimatedContentTransitionScope<String>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<String>): ContentTransform {
        return fadeIn(tween(250)) togetherWith fadeOut(tween(250))
    }
}
