package com.ixsafen.blazesdk.closed_captions

import android.content.Context
import android.view.accessibility.CaptioningManager
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineScope

/**
 * Reads at the start whether the device's user turned captions on, for the players to start with.
 */
internal class ClosedCaptionsSetupLambda : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val manager = BlazeSDK.application?.getSystemService(Context.CAPTIONING_SERVICE) as? CaptioningManager
        deviceCaptionsEnabled = manager?.isEnabled == true
    }

    companion object {
        @Volatile
        var deviceCaptionsEnabled: Boolean = false
            private set
    }
}
