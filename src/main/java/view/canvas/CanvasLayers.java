/*
 * Thin wrapper that opens an offscreen layer with the given bounds and alpha and returns its save
 * count for restoreToCount, plus a one-method drawing callback.
 */
package view.canvas;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

public class CanvasLayers {
    public static int saveLayer(@NonNull Canvas canvas, float left, float top,
                                float right, float bottom, int alpha)
    {
        return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    }

    public interface CanvasDrawer {
        void draw(@NonNull Canvas canvas);
    }
}
