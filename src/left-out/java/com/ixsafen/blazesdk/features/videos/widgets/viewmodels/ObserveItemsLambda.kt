/*
 * Checks every expiry map the shared repository emits against this widget, refreshing once its
 * date has passed.
 */
package com.ixsafen.blazesdk.features.videos.widgets.viewmodels

import app.datasource.DataSourceRepositoryImpl
import kotlinx.coroutines.flow.collectLatest
import videos.widget.VideosViewModel

suspend fun observeItems(viewModel: VideosViewModel) {
            DataSourceRepositoryImpl.expiryMapFlow.collectLatest { checkExpiredEntries(it, viewModel) }
        }
