package com.ixsafen.blazesdk.features.videos.widgets.viewmodels

import java.util.Date
import videos.widget.VideosViewModel

// Refreshes the videos once this widget's entries have expired.
suspend fun checkExpiredEntries(
                type: HashMap<String, Date>,
                viewModel: VideosViewModel,
            ) {
                // A widget with no expiry entry is never refreshed here.
                val date = type[viewModel.widgetKey()]
                // Refreshes only when the expiry is strictly earlier than now.
                if (date != null && date.before(Date())) viewModel.refreshVideos()
            }
