/*
 * Switches the host activity into picture-in-picture, sized to the view's shape; once release
 * drops the view, enterPiP returns without doing anything.
 */
package com.calletro.quickbrickplayerplugin.api

import android.app.PictureInPictureParams
import android.os.Build
import android.util.Rational
import android.view.View
import androidx.annotation.RequiresApi
import com.facebook.react.bridge.ReactContext

/**
 * Puts the activity that shows a player view into picture-in-picture, in the view's aspect ratio.
 */
@RequiresApi(Build.VERSION_CODES.O)
class PiPHandler(private var view: View?) {
    fun enterPiP() {
        val view = view ?: return
        val activity = (view.context as? ReactContext)?.currentActivity ?: return
        val params = PictureInPictureParams.Builder()
        // Zero sizes before layout would give an invalid Rational, so the ratio is then left
        // unset.
        if (view.width > 0 && view.height > 0) params.setAspectRatio(Rational(view.width, view.height))
        activity.enterPictureInPictureMode(params.build())
    }

    fun release() {
        view = null
    }
}
