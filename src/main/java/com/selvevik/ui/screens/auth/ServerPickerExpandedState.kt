/*
 * Each invoke makes a new MutableState starting at false, so two callers never share one flag.
 */
package com.selvevik.ui.screens.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ServerPickerExpandedState : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
