package com.selvevik.ui.screens.mesh

class MeshTetherViewModel(p0: com.selvevik.data.mesh.MeshManager, p1: com.selvevik.data.account.AccountManager) : androidx.lifecycle.ViewModel()
