package com.selvevik.ui.screens.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.compositionLocalOf

/** The shared-transition scope around the chat and its media viewer; null where none is provided. */
@OptIn(ExperimentalSharedTransitionApi::class)
val LocalSharedTransitionScope = compositionLocalOf<SharedTransitionScope?>(defaultFactory = LocalSharedTransitionScopeDefault)

/** The visibility scope the media's shared elements animate in; null where none is provided. */
val LocalAnimatedVisibilityScope = compositionLocalOf<AnimatedVisibilityScope?>(defaultFactory = LocalAnimatedVisibilityScopeDefault)

/** The shared-element key of a media file, the same in a bubble and in the viewer. */
fun mediaShareKey(fileId: String): String = "media/$fileId"
