/*
 * Asks the repository to refresh the entries stored under this widget's key.
 */
package com.ixsafen.blazesdk.features.videos.widgets.viewmodels

import videos.widget.VideosViewModel

suspend fun refreshWidget(viewModel: VideosViewModel) {
            viewModel.repository.refreshEntries(viewModel.widgetKey())
        }
