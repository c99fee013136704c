package com.ixsafen.blazesdk.style.players

import androidx.annotation.Keep

/** How a text is cased when shown: as written, or upper-cased. */
@Keep
enum class BlazeTextCase { ORIGINAL, UPPERCASE }
