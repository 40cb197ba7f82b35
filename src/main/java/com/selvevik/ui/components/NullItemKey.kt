/*
 * A one-argument function that ignores its input and always returns null.
 */
package com.selvevik.ui.components

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object NullItemKey : Lambda<Nothing?>(1),
    Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
