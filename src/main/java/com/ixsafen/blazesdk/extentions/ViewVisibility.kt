package com.ixsafen.blazesdk.extentions

/** How a hidden view is hidden: keeping its room ([HIDE], invisible) or giving it up ([GONE]). */
enum class ViewVisibility { HIDE, GONE }
