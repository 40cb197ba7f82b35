/*
 * Default lambda that always returns a null AnimatedVisibilityScope.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.animation.AnimatedVisibilityScope

val LocalAnimatedVisibilityScopeDefault = { null as AnimatedVisibilityScope? }
