package com.ixsafen.blazesdk.features.moments.widgets.viewmodels

import events.BlazePlayerEventDispatcher
import kotlinx.coroutines.flow.collectLatest
import viewmodel.BlazeMomentsWidgetViewModel

/**
 * This class represents a lambda that collects the selected index and passes it to the view model.
 *
 * @property viewModel The view model of the widget whose selected index is collected.
 */
class CollectSelectedIndexLambda(private val viewModel: BlazeMomentsWidgetViewModel) {

    /**
     * Collects the selected index of this widget, or null when there is none, and passes it to the view model.
     */
    suspend operator fun invoke() {
        BlazePlayerEventDispatcher.selectedMomentIndexFlow.collectLatest { entries ->
            val relevantEntry = entries.entries.firstOrNull { it.key == viewModel.widgetKey() }
            // Null is passed on too, so a widget absent from the map loses its selection.
            viewModel.selectedMomentIndex.update(relevantEntry?.value)
        }
    }
}
