/*
 * Holds the current o_2 mode, starting at EMPTY, for simple equality checks.
 */
package inline.ui

import com.ixsafen.blazesdk.players.inline.o_2

internal class PlayerModeManager {
    var mode: o_2 = o_2.EMPTY

    fun isMode(mode: o_2) = this.mode == mode
}
