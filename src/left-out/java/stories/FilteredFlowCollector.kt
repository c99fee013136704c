package stories

import kotlinx.coroutines.flow.FlowCollector

// Forwards only the values that match the view model's widget id.
class FilteredFlowCollector(
    private val upstream: FlowCollector<String?>,
    private val viewModel: StoriesViewModel
) : FlowCollector<String?> {

    /**
     * A null value is forwarded only when widgetId is also null.
     */
    override suspend fun emit(value: String?) {
        if (value == viewModel.widgetId) {
            upstream.emit(value)
        }
    }
}
