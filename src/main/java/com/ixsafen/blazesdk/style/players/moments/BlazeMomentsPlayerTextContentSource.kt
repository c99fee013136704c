package com.ixsafen.blazesdk.style.players.moments

import androidx.annotation.Keep

/** Which field of a moment a player text shows. */
@Keep
enum class BlazeMomentsPlayerTextContentSource { TITLE, SUBTITLE, DESCRIPTION }
