/*
 * Inflates the player activity layout with no parent and wraps the root FrameLayout as the
 * binding, passing that same view for both constructor arguments.
 */
package com.ixsafen.blazesdk.features.stories.players.ui

import android.view.LayoutInflater
import android.widget.FrameLayout
import databinding.BlazeLayoutPlayerActivityBinding
import app.res.LayoutIds

internal object PlayerActivityBindingInflater : (LayoutInflater) -> BlazeLayoutPlayerActivityBinding {
	override fun invoke(inflater: LayoutInflater): BlazeLayoutPlayerActivityBinding {
		// A null inflation result throws NullPointerException naming rootView, and a
		// non-FrameLayout root fails the cast below.
		val view = inflater.inflate(LayoutIds.blaze_layout_player_activity, null, false)
			?: throw NullPointerException("rootView")
		val binding = view as FrameLayout
		return BlazeLayoutPlayerActivityBinding(
			binding,
			binding,
		)
	}
}
