package com.selvevik.ui.components

class EmojiPanelViewModel(p0: com.selvevik.data.prefs.UserPreferences, p1: com.selvevik.data.repository.MessengerRepository) : androidx.lifecycle.ViewModel()
