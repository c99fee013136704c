package com.ixsafen.blazesdk.features.moments.widgets.viewmodels

import events.BlazePlayerEventDispatcher
import kotlinx.coroutines.flow.collectLatest
import viewmodel.BlazeMomentsWidgetViewModel
import viewmodel.MomentsListFlow

/**
 * This class represents a lambda that listens to moments list updates
 * and then passes the moment list of the widget to the view model.
 *
 * @property viewModel The view model of the widget whose moments are collected.
 */
class CollectMomentsListLambda(private val viewModel: BlazeMomentsWidgetViewModel) {

    /**
     * Listens to moments list updates and then passes the moment list of the widget to the view model.
     */
    suspend operator fun invoke() {
        MomentsListFlow(
            BlazePlayerEventDispatcher.momentsListFlow,
            viewModel
        ).collectLatest {
            // The emitted value is not used; the widget's moments are read fresh from the
            // dispatcher by key each time.
            val widget = BlazePlayerEventDispatcher.momentsForWidget(viewModel.widgetKey())
            // collectLatest cancels this update if a newer emission arrives first.
            viewModel.updateMoments(widget)
        }
    }
}
