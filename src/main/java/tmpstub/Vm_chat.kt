package com.selvevik.ui.screens.chat

class ChatViewModel(p0: com.selvevik.data.repository.MessengerRepository, p1: com.selvevik.data.audio.ChatAudioPlayer, p2: com.selvevik.data.file.MediaSaver, p3: com.selvevik.data.file.AttachmentSharer, p4: com.selvevik.data.prefs.ChatLocalPrefs, p5: com.selvevik.data.prefs.UserPreferences, p6: android.content.Context, p7: androidx.lifecycle.SavedStateHandle) : androidx.lifecycle.ViewModel()
class MediaGalleryViewModel(p0: com.selvevik.data.repository.MessengerRepository, p1: androidx.lifecycle.SavedStateHandle) : androidx.lifecycle.ViewModel()
