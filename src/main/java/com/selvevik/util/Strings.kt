package com.selvevik.util

import android.app.Application
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

/** Resolves string resources through the installed application instance. */
object Strings {
    /**
     * Volatile so an instance installed on one thread is seen by lookups on others.
     */
    @Volatile
    private lateinit var app: Application

    /**
     * Throws UninitializedPropertyAccessException if called before install.
     */
    operator fun get(@StringRes id: Int): String = app.getString(id)
    operator fun get(@StringRes id: Int, vararg args: Any): String = app.getString(id, *args)
    fun plural(@PluralsRes id: Int, count: Int, vararg args: Any): String =
        app.resources.getQuantityString(id, count, *args)

    /** Sets the application instance used for all lookups. */
    fun install(app: Application) {
        Strings.app = app
    }
}
