/*
 * Pairs a chat's numeric id with its title.
 */
package com.selvevik.ui.screens.newchat

data class CreatedChat(val id: Long, val title: String)
