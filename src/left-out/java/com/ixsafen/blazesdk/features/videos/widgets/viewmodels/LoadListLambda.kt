/*
 * Loads this widget's list from the repository by widget key and hands it to updateList.
 */
package com.ixsafen.blazesdk.features.videos.widgets.viewmodels

import videos.widget.VideosViewModel

suspend fun reloadWidgetList(viewModel: VideosViewModel) {
                        val items = viewModel.repository.loadList(viewModel.widgetKey())
                        viewModel.updateList(items)
                    }
