/*
 * Copies this widget's selected index from the repository's map into the view model.
 */
package com.ixsafen.blazesdk.features.stories.widgets.viewmodels

import stories.StoriesViewModel
import java.util.HashMap

internal class FindSelectedIndexLambda(private val viewModel: StoriesViewModel) {
    suspend operator fun invoke(entries: HashMap<String, Int>) {
        val entry = entries.entries.firstOrNull { it.key == viewModel.widgetId }
        // With no matching key this writes null, which clears any earlier selection.
        viewModel.selectedIndex.value = entry?.value
    }
}
