package com.selvevik.ui.screens.chat
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
@Composable fun ChatScreen(onBack: () -> Unit, onOpenTopics: (Long, String) -> Unit, onUserClick: (Long, String?) -> Unit, onGroupInfo: (Long) -> Unit, onOpenMediaGallery: (Long) -> Unit) { Text("TMP chat") }
@Composable fun GroupInfoScreen(chatId: Long, onBack: () -> Unit) { Text("TMP group") }
@Composable fun MediaGalleryScreen(chatId: Long, onBack: () -> Unit, onMediaClick: (Any) -> Unit) { Text("TMP media") }
