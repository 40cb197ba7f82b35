/*
 * Top-bar button that calls the given back handler on click. Its icon content comes from a shared,
 * prebuilt composable lambda.
 */
package com.selvevik.ui.screens.newchat

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

private class NewChatBackButton(val backHandler: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() = IconButton(
        onClick = backHandler,
        content = `ComposableSingletons$NewChatScreenKt`.INSTANCE.`getLambda_1$app_release`(),
    )
}
