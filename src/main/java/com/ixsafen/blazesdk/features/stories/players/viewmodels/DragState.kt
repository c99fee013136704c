package com.ixsafen.blazesdk.features.stories.players.viewmodels

/** Whether the viewer is dragging the stories player (down to close it) or not. */
enum class DragState { IDLE, DRAGGING }
