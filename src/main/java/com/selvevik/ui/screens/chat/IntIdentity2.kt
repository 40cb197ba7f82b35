/*
 * Function object mapping each Int to itself, visible only in this file.
 */
package com.selvevik.ui.screens.chat

private object IntIdentity2 : (Int) -> Int { override fun invoke(value: Int): Int = value }
