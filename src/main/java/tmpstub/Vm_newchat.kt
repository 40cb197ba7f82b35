package com.selvevik.ui.screens.newchat

class NewChatViewModel(p0: com.selvevik.data.repository.MessengerRepository) : androidx.lifecycle.ViewModel()
