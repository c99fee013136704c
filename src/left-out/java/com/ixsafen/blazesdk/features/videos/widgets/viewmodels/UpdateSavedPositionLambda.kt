/*
 * Sets savedPosition to the map value under this widget's key, or to null when that key is absent.
 */
package com.ixsafen.blazesdk.features.videos.widgets.viewmodels

import videos.widget.VideosViewModel

suspend fun updateSavedPosition(
                type: HashMap<String, Int>,
                viewModel: VideosViewModel,
            ) {
                viewModel.savedPosition.value = type.entries.find { it.key == viewModel.widgetKey() }?.value
            }
