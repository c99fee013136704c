/*
 * A single shared function that inflates the player layout binding without a parent, usable
 * anywhere a LayoutInflater-to-binding function is expected.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import android.view.LayoutInflater
import databinding.BlazeLayoutPlayerActivityBinding

internal object PlayerBindingInflater : (LayoutInflater) -> BlazeLayoutPlayerActivityBinding {
    override fun invoke(inflater: LayoutInflater): BlazeLayoutPlayerActivityBinding =
        BlazeLayoutPlayerActivityBinding.inflate(inflater)
}
