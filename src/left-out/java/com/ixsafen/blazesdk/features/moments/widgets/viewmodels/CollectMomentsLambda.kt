package com.ixsafen.blazesdk.features.moments.widgets.viewmodels

import events.BlazePlayerEventDispatcher
import kotlinx.coroutines.flow.collectLatest
import viewmodel.BlazeMomentsWidgetViewModel
import java.util.Date

/**
 * This class represents a lambda that collects the dates kept per widget and notifies the view model
 * once the date of its widget has passed.
 *
 * @property viewModel The view model of the widget whose date is checked.
 */
class CollectMomentsLambda(private val viewModel: BlazeMomentsWidgetViewModel) {

    /**
     * Collects the dates per widget and notifies the view model when its widget's date lies in the past.
     */
    suspend operator fun invoke() {
        // collectLatest abandons a check still running when a newer map arrives.
        BlazePlayerEventDispatcher.momentsFlow.collectLatest { entries ->
            val date = entries[viewModel.widgetKey()]
            // The current time is taken per emission, so expiry is noticed only when the map emits
            // again. A missing key or a future date does nothing.
            if (date != null && date.before(Date())) {
                viewModel.onCacheExpired()
            }
        }
    }
}
