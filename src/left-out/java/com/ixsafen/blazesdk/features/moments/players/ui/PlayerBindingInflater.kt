package com.ixsafen.blazesdk.features.moments.players.ui

import android.view.LayoutInflater
import com.ixsafen.blazesdk.databinding.BlazeLayoutPlayerActivityBinding

internal object PlayerBindingInflater {
    /**
     * Inflated with no parent, so the root is attached to no container.
     */
    fun invoke(inflater: LayoutInflater): BlazeLayoutPlayerActivityBinding =
        BlazeLayoutPlayerActivityBinding.inflate(inflater)
}
