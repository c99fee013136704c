/*
 * Builds the player screen's view binding by inflating its layout with no parent and passing the
 * resulting FrameLayout as both binding arguments.
 */
package com.ixsafen.blazesdk.features.videos.players.ui

import android.view.LayoutInflater
import android.widget.FrameLayout
import databinding.BlazeLayoutPlayerActivityBinding
import app.res.LayoutIds

/**
 * Inflates [BlazeLayoutPlayerActivityBinding] from [LayoutIds.playerLayout].
 */
internal object PlayerLayoutInflater : (LayoutInflater) -> BlazeLayoutPlayerActivityBinding {

    override operator fun invoke(inflater: LayoutInflater): BlazeLayoutPlayerActivityBinding {
        val view = inflater.inflate(LayoutIds.playerLayout, null, false)
            ?: throw NullPointerException("rootView")
        // The cast throws ClassCastException if the layout's root view is not a FrameLayout.
        val root = view as FrameLayout
        return BlazeLayoutPlayerActivityBinding(root, root)
    }
}
