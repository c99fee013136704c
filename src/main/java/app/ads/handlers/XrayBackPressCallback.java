package app.ads.handlers;

import androidx.activity.OnBackPressedCallback;

// Enabled back-press callback that consumes back presses without doing anything.
public final class XrayBackPressCallback extends OnBackPressedCallback {
    public XrayBackPressCallback() {
        // Passing true makes the callback active as soon as it is registered. Back presses reach
        // other handlers only after setEnabled(false).
        super(true);
    }

    @Override
    public final void handleOnBackPressed() {
        // Intentionally empty: the back press is swallowed.
    }
}
