/*
 * Routes a controls command to a coroutine that shows or hides the player controls. Hide and idle
 * commands replace the single controlsJob, cancelling what was pending, so at most one hide or
 * delayed dismissal is held there. Show runs on the main scope and is not stored in controlsJob.
 * When controls are locked, the command is ignored and a hide runs instead.
 */
package com.ixsafen.blazesdk.features.videos.players.viewmodels

import scope.safeViewModelScopeIO
import scope.safeViewModelScopeMain

internal class StateDispatchJob(
    private val viewModel: VideoPlayerViewModel,
    private val command: VideoPlayerViewModel.ControlsCommand,
) {

    suspend fun run() {
        // Cancelling first keeps a pending delayed dismissal from hiding the controls after this
        // command.
        viewModel.controlsJob?.cancel()
        // Locked controls are always hidden, whatever was requested.
        if (viewModel.isControlsLocked()) {
            val hide = VideoPlayerViewModel.ControlsCommand.Hide(false)
            viewModel.controlsJob?.cancel()
            viewModel.controlsJob = viewModel.safeViewModelScopeIO {
                ControlsHideJob(viewModel, hide).run()
            }
            return
        }
        when (command) {
            is VideoPlayerViewModel.ControlsCommand.Hide -> {
                viewModel.controlsJob?.cancel()
                viewModel.controlsJob = viewModel.safeViewModelScopeIO {
                    ControlsHideJob(viewModel, command).run()
                }
            }
            is VideoPlayerViewModel.ControlsCommand.Show -> {
                val showFlag = command.showFlag
                // Because this job is not kept in controlsJob, later commands do not cancel it.
                viewModel.safeViewModelScopeMain {
                    ControlsShowJob(viewModel, showFlag).run()
                }
            }
            is IdleState -> {
                viewModel.controlsJob?.cancel()
                viewModel.controlsJob = viewModel.safeViewModelScopeIO {
                    // Idle starts the delayed dismissal; a later command cancels it during the
                    // delay and leaves the controls as they are.
                    CtaDismissJob(viewModel).run()
                }
            }
        }
    }
}
