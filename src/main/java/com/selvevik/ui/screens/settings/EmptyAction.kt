/*
 * Supplies a second no-op callback, identical in behavior to DismissAction.
 */
package com.selvevik.ui.screens.settings

internal val EmptyAction: () -> Unit = {}
