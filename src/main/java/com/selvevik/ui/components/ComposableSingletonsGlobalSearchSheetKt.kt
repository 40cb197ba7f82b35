/*
 * Keeps six composable lambdas for a search sheet, each built once when the object is first used
 * and handed out by a matching getter. Three take no receiver and draw a hint text, a search icon
 * and a close icon; three run in LazyItemScope and draw section headers.
 */
@file:Suppress("TestFunctionName")

package com.selvevik.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvevik.R

object ComposableSingletonsGlobalSearchSheetKt {
    private val lambda1: @Composable () -> Unit = {
        Text(stringResource(R.string.search_hint))
    }
    /**
     * Returns the same stored instance on every call, so a caller passing it as content gets an
     * identical lambda each time rather than a new one.
     */
    internal fun getLambda1(): @Composable () -> Unit = lambda1

    /**
     * The search icon has a null content description, so accessibility services treat it as
     * decorative, unlike the labelled close icon below.
     */
    private val lambda2: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = null)
    }
    internal fun getLambda2(): @Composable () -> Unit = lambda2

    private val lambda3: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = stringResource(R.string.action_close))
    }
    internal fun getLambda3(): @Composable () -> Unit = lambda3

    private val lambda4: @Composable LazyItemScope.() -> Unit = {
        SearchSectionHeader(stringResource(R.string.search_chats_header))
    }
    internal fun getLambda4(): @Composable LazyItemScope.() -> Unit = lambda4

    private val lambda5: @Composable LazyItemScope.() -> Unit = {
        SearchSectionHeader(stringResource(R.string.search_contacts_header))
    }
    internal fun getLambda5(): @Composable LazyItemScope.() -> Unit = lambda5

    private val lambda6: @Composable LazyItemScope.() -> Unit = {
        SearchSectionHeader(stringResource(R.string.search_messages_header))
    }
    internal fun getLambda6(): @Composable LazyItemScope.() -> Unit = lambda6
}
