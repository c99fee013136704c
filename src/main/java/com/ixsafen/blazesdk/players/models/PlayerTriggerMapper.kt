/*
 * Turns a player's seek point and exit source into analytics start and exit triggers, each
 * constant mapping to the trigger of the same name.
 */
package com.ixsafen.blazesdk.players.models

import com.ixsafen.blazesdk.analytics.enums.EventExitTrigger
import com.ixsafen.blazesdk.analytics.enums.EventStartTrigger

/** The analytics triggers of a player's [PlayerState]. */
object PlayerTriggerMapper {
    /**
     * The when has no else branch, so a new SeekPoint without a matching branch stops the build.
     */
    fun toStartTrigger(seekPoint: PlayerState.SeekPoint): EventStartTrigger = when (seekPoint) {
        PlayerState.SeekPoint.SWIPE -> EventStartTrigger.SWIPE
        PlayerState.SeekPoint.SKIP -> EventStartTrigger.SKIP
        PlayerState.SeekPoint.AUTO_SKIP -> EventStartTrigger.AUTO_SKIP
        PlayerState.SeekPoint.APP_FOREGROUND -> EventStartTrigger.APP_FOREGROUND
        PlayerState.SeekPoint.VIEWING_MODE_TRANSITION -> EventStartTrigger.VIEWING_MODE_TRANSITION
    }

    /**
     * Follows the same exhaustive pattern, so VIDEO_FINISHED becomes
     * EventExitTrigger.VIDEO_FINISHED.
     */
    fun toExitTrigger(exitSource: PlayerExitSource): EventExitTrigger = when (exitSource) {
        PlayerExitSource.CLOSE_BUTTON -> EventExitTrigger.CLOSE_BUTTON
        PlayerExitSource.API_DISMISS -> EventExitTrigger.API_DISMISS
        PlayerExitSource.ASSETS_EXPIRY -> EventExitTrigger.ASSETS_EXPIRY
        PlayerExitSource.VIDEO_FINISHED -> EventExitTrigger.VIDEO_FINISHED
    }
}
