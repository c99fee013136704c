/*
 * Re-initializes, then reloads the widget, in that order, and finally clears dataSourceJob.
 */
package com.ixsafen.blazesdk.features.videos.widgets.viewmodels

import videos.widget.VideosViewModel

suspend fun resetWidgetState(viewModel: VideosViewModel) {
            viewModel.initialize()
            viewModel.loadWidget()
            viewModel.dataSourceJob = null
        }
