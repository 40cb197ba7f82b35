/*
 * Private function object that returns its Int argument unchanged on every call.
 */
package com.selvevik.ui.screens.chat

private object IntIdentity4 : (Int) -> Int { override fun invoke(value: Int): Int = value }
