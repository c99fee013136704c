package com.ixsafen.blazesdk.features.moments.widgets.viewmodels

import events.BlazePlayerEventDispatcher
import viewmodel.BlazeMomentsWidgetViewModel

/**
 * This class represents a lambda that clears the moments kept for a specific widget.
 *
 * @property viewModel The view model of the widget whose moments are cleared.
 */
class ClearWidgetCacheLambda(private val viewModel: BlazeMomentsWidgetViewModel) {

    /**
     * Clears the moments kept for the widget identified by the view model's key.
     */
    suspend operator fun invoke() {
        // Clearing goes through the shared dispatcher and is addressed only by this widget's key.
        BlazePlayerEventDispatcher.clearMomentsForWidget(viewModel.widgetKey())
    }
}
