/*
 * popUpTo option lambda that also removes the target destination itself.
 */
package com.selvevik.ui.navigation

import androidx.navigation.PopUpToBuilder

private object InclusivePopUpTo : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
