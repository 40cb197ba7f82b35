package com.selvevik.ui.screens.topics

class TopicsListViewModel(p0: com.selvevik.data.repository.MessengerRepository) : androidx.lifecycle.ViewModel()
