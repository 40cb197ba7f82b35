/*
 * Defines a shared no-op callback that ignores invocation and returns Unit.
 */
package com.selvevik.ui.screens.settings

internal val DismissAction: () -> Unit = {}
