/*
 * Holds four composable lambdas for an image editor's bar, created once with the object and
 * returned by getters that give back the same instance each time. Each draws white content: a
 * title text, and back, check and rotate icons whose descriptions come from string resources.
 */
@file:Suppress("TestFunctionName")

package com.selvevik.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Rotate90DegreesCcw
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.selvevik.R

object ComposableSingletonsImageEditorKt {
    /**
     * White is fixed here rather than read from the theme, so this text keeps that color under any
     * color scheme.
     */
    private val lambda1: @Composable () -> Unit = {
        Text(stringResource(R.string.edit), color = Color.White)
    }
    internal fun getLambda1(): @Composable () -> Unit = lambda1

    /**
     * The back arrow is labelled with the cancel string rather than a back string.
     */
    private val lambda2: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.action_cancel),
            tint = Color.White
        )
    }
    internal fun getLambda2(): @Composable () -> Unit = lambda2

    private val lambda3: @Composable () -> Unit = {
        Icon(
            Icons.Default.Check,
            contentDescription = stringResource(R.string.action_save),
            tint = Color.White
        )
    }
    internal fun getLambda3(): @Composable () -> Unit = lambda3

    private val lambda4: @Composable () -> Unit = {
        Icon(
            Icons.Default.Rotate90DegreesCcw,
            contentDescription = stringResource(R.string.rotate),
            tint = Color.White
        )
    }
    internal fun getLambda4(): @Composable () -> Unit = lambda4
}
