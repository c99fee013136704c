/*
 * Reloads the widget list each time FilteredVideosFlow, built over the shared items flow, emits;
 * collectLatest cancels an unfinished reload when a newer emission arrives.
 */
package com.ixsafen.blazesdk.features.videos.widgets.viewmodels

import app.datasource.DataSourceRepositoryImpl
import kotlinx.coroutines.flow.collectLatest
import videos.widget.FilteredVideosFlow
import videos.widget.VideosViewModel

suspend fun observeAndLoad(viewModel: VideosViewModel) {
            FilteredVideosFlow(DataSourceRepositoryImpl.itemsFlow, viewModel).collectLatest {
                reloadWidgetList(viewModel)
            }
        }
