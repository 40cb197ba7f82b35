/*
 * Holds five reusable composable icon contents for the call overlay's buttons, each a white
 * Material icon whose content description comes from a string resource, so screen readers announce
 * every button.
 */
package com.selvevik.ui.screens.call

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvevik.R

/**
 * White icon contents used by the call overlay's buttons.
 */
internal val lambda1: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Call,
        contentDescription = stringResource(R.string.accept),
        tint = Color.White,
    )
}

/**
 * Flip-camera icon fixed at 22 dp, while lambda1 and lambda3 set no size and keep Icon's default.
 */
internal val lambda2: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Cameraswitch,
        contentDescription = stringResource(R.string.call_flip_camera),
        tint = Color.White,
        modifier = Modifier.size(22.dp),
    )
}

/**
 * Minimize icon with no size modifier, so it takes Icon's default size.
 */
internal val lambda3: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ExpandMore,
        contentDescription = stringResource(R.string.minimize),
        tint = Color.White,
    )
}

/**
 * Same end-call icon and description as lambda5, differing only in its 18 dp size.
 */
internal val lambda4: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.CallEnd,
        contentDescription = stringResource(R.string.end),
        tint = Color.White,
        modifier = Modifier.size(18.dp),
    )
}

/**
 * Largest end-call variant at 32 dp; screen readers announce it the same as lambda4.
 */
internal val lambda5: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.CallEnd,
        contentDescription = stringResource(R.string.end),
        tint = Color.White,
        modifier = Modifier.size(32.dp),
    )
}
