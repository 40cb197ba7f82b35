package com.selvevik.ui.screens.stickers

class CreatePackViewModel(p0: com.selvevik.data.repository.MessengerRepository) : androidx.lifecycle.ViewModel()
class StickerPackDetailViewModel(p0: com.selvevik.data.repository.MessengerRepository, p1: androidx.lifecycle.SavedStateHandle) : androidx.lifecycle.ViewModel()
class StickersViewModel(p0: com.selvevik.data.repository.MessengerRepository) : androidx.lifecycle.ViewModel()
