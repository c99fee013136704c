package com.ixsafen.blazesdk.features.moments.widgets.viewmodels

import viewmodel.BlazeMomentsWidgetViewModel

/**
 * This class represents a lambda that tries to refresh the widget.
 *
 * @property viewModel The view model of the widget to refresh.
 */
class RefreshWidgetLambda(private val viewModel: BlazeMomentsWidgetViewModel) {

    /**
     * Tries to refresh the widget, then clears the reference to the running refresh.
     */
    suspend operator fun invoke() {
        // The refresh is prepared before moments are fetched.
        viewModel.prepareRefresh()
        viewModel.refreshMoments()
        // Reached only if refreshMoments returns normally; on an exception or cancellation
        // refreshJob keeps its value.
        viewModel.refreshJob = null
    }
}
