package com.ixsafen.blazesdk.style.widgets

import androidx.annotation.Keep

/** The kind of widget an item is drawn in: grid items fill their cell, row items the row's height. */
@Keep
enum class BlazeViewType { GRID_VIEW, ROW_VIEW }
