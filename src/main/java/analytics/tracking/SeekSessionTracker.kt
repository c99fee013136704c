/*
 * Merges a run of same-direction seeks into one session. recordSeek keeps the start position and
 * type of the first seek, adds each amount to that direction's total and restarts a delayed job in
 * the given scope. completeSession computes the end position, reports it through the callback and
 * clears all state. A seek in the opposite direction completes the running session first, so at
 * most one direction total is non-zero at any time.
 */
package analytics.tracking

import com.ixsafen.blazesdk.analytics.DelayedActionRunner
import com.ixsafen.blazesdk.analytics.enums.SeekDirection
import com.ixsafen.blazesdk.analytics.enums.SeekType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Collects consecutive seek events and merges seeks in the same direction into a single seek session,
 * which is reported through [onSessionComplete] once the session is completed.
 */
internal class SeekSessionTracker(
    private val coroutineScope: CoroutineScope,
    private val onSessionComplete: (SeekSessionResult) -> Unit,
) {

    internal data class SeekSessionResult(
        val seekType: SeekType,
        val direction: SeekDirection,
        val startMs: Long,
        val endMs: Long,
        val totalSeekMs: Long,
    )

    private var seekStartPosition: Long? = null
    private var seekType: SeekType? = null
    private var seekDirection: SeekDirection? = null
    var forwardTotalMs: Long = 0L
        private set
    var backwardTotalMs: Long = 0L
        private set
    private var pendingJob: Job? = null

    fun recordSeek(
        type: SeekType,
        direction: SeekDirection,
        amountMs: Long,
        startPositionMs: Long,
    ) {
        val previousDirection = seekDirection
        // If direction changes, flush the current session
        if (previousDirection != null && previousDirection != direction) {
            completeSession()
        }

        // True after the flush above and on a first seek, because completeSession clears
        // seekDirection; for a same-direction seek the original start position and type are kept,
        // so later seeks' types are ignored.
        if (seekDirection != direction) {
            // Start a new session
            seekStartPosition = startPositionMs
            seekType = type
            seekDirection = direction
        }

        // Accumulate amount
        when (direction) {
            SeekDirection.FORWARD -> forwardTotalMs += amountMs
            SeekDirection.BACKWARD -> backwardTotalMs += amountMs
        }

        // Restart the pending job
        pendingJob?.cancel()
        // Cancelling before relaunching leaves only the job started by the latest seek alive.
        pendingJob = coroutineScope.launch(block = DelayedActionRunner(this, null))
    }

    fun completeSession() {
        // These three fields are set and cleared together, so with no open session this returns
        // without touching anything, pendingJob included.
        val currentDirection = seekDirection ?: return
        val startPosition = seekStartPosition ?: return
        val currentType = seekType ?: return

        val totalMs = when (currentDirection) {
            SeekDirection.FORWARD -> forwardTotalMs
            SeekDirection.BACKWARD -> backwardTotalMs
        }

        // Example: forward seeks of 5000 and 3000 ms starting at 10000 give a total of 8000 and an
        // end of 18000; a backward total of 5000 from 3000 ends at 0 after the clamp. A zero total
        // reports nothing.
        if (totalMs > 0) {
            val endMs = when (currentDirection) {
                SeekDirection.FORWARD -> startPosition + totalMs
                SeekDirection.BACKWARD -> (startPosition - totalMs).coerceAtLeast(0)
            }

            onSessionComplete(
                SeekSessionResult(
                    seekType = currentType,
                    direction = currentDirection,
                    startMs = startPosition,
                    endMs = endMs,
                    totalSeekMs = totalMs,
                )
            )
        }

        // The reset runs whether or not a result was reported, so the next recordSeek always opens
        // a fresh session.
        pendingJob?.cancel()
        pendingJob = null
        seekStartPosition = null
        seekType = null
        seekDirection = null
        forwardTotalMs = 0L
        backwardTotalMs = 0L
    }

}
