package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.ixvotro.dicemobile.R

/**
 * View binding of `blaze_segment_progress_bar`, a segment of the stories player's progress bar;
 * the code reads its indicator as [progress] too.
 */
class SegmentProgressBarBinding(
    private val rootView: LinearProgressIndicator,
    val progressIndicator: LinearProgressIndicator,
) : ViewBinding {
    val progress: LinearProgressIndicator get() = progressIndicator

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SegmentProgressBarBinding {
            val root = inflater.inflate(R.layout.blaze_segment_progress_bar, parent, false) as LinearProgressIndicator
            if (attachToParent) parent?.addView(root)
            return SegmentProgressBarBinding(root, root)
        }
    }
}
