/*
 * Feeds every saved-positions map the shared repository emits to updateSavedPosition; a newer map
 * cancels an unfinished update.
 */
package com.ixsafen.blazesdk.features.videos.widgets.viewmodels

import app.datasource.DataSourceRepositoryImpl
import kotlinx.coroutines.flow.collectLatest
import videos.widget.VideosViewModel

suspend fun observeFlow(viewModel: VideosViewModel) {
            DataSourceRepositoryImpl.savedPositionsFlow.collectLatest {
                updateSavedPosition(it, viewModel)
            }
        }
