package videos.widget

import kotlinx.coroutines.flow.FlowCollector

// Passes on only the values that match the view model's selected video id.
internal class SelectedVideoFilter(
    val downstream: FlowCollector<Any?>,
    val viewModel: VideosViewModel
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A non-null value that is not a String throws here; null passes only when
        // selectedVideoId() is also null.
        if ((value as String?) != viewModel.selectedVideoId()) return
        downstream.emit(value)
    }
}
