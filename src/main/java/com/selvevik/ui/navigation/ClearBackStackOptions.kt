/*
 * Options lambda for navigate calls that pops entries up to and including destination id 0 before
 * navigating.
 */
package com.selvevik.ui.navigation

import androidx.navigation.NavOptionsBuilder

private object ClearBackStackOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(0) { inclusive = true }
    }
}
