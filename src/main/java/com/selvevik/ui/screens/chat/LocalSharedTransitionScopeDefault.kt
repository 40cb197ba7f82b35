/*
 * Default lambda that always returns a null SharedTransitionScope.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.animation.SharedTransitionScope

val LocalSharedTransitionScopeDefault = { null as SharedTransitionScope? }
