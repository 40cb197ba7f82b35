/*
 * Identity mapping for Int values, usable only inside this file's scope.
 */
package com.selvevik.ui.screens.chat

private object IntIdentity5 : (Int) -> Int { override fun invoke(value: Int): Int = value }
