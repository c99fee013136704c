/*
 * Runnable that scrolls a BlazeExpandableAndScrollableTextView vertically to a stored fraction of
 * how far its laid-out text is taller than the view.
 */
package ui.expandable;

import android.text.Layout;
import android.view.View;

import com.ixsafen.blazesdk.custom_views.BlazeExpandableAndScrollableTextView;
import com.ixsafen.blazesdk.shared.BlazeSDK;

public final class ScrollToFractionTask implements Runnable {
    public final BlazeExpandableAndScrollableTextView textView;
    public final float scrollFraction;

    public ScrollToFractionTask(View container, BlazeExpandableAndScrollableTextView textView, float scrollFraction) {
        this.textView = textView;
        this.scrollFraction = scrollFraction;
    }

    // Scrolls the text view to the given fraction of its scrollable range.
    @Override
    public void run() {
        try {
            Layout layout = textView.getLayout();
            // Before the text has been laid out there is nothing to measure, so the task does
            // nothing.
            if (layout == null)
                return;

            int totalHeight = layout.getHeight();
            int textViewHeight = textView.getHeight();
            int maxScroll = Math.max(0, totalHeight - textViewHeight);
            // For a layout 1200 px tall in a 400 px view, maxScroll is 800, so a fraction of 0.25
            // scrolls to 200; text that fits gives 0.
            int scrollY = (int) (maxScroll * scrollFraction);
            textView.scrollTo(0, scrollY);
        } catch (Throwable t) {
            // Any failure is passed to the SDK's global catcher, so it does not propagate out of
            // run.
            BlazeSDK.INSTANCE.getGlobalThrowableCatcher$blazesdk_release().invoke(t, null);
        }
    }
}
