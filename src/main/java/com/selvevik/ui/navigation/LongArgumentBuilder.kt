/*
 * Argument builder lambda that declares a navigation argument's type as Long.
 */
package com.selvevik.ui.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

private object LongArgumentBuilder : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.LongType
    }
}
