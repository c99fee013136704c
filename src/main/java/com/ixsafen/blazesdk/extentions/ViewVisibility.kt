package com.ixsafen.blazesdk.extentions

/** How a view shows ([VISIBLE]), or is hidden: keeping its room ([HIDE], invisible) or giving it up ([GONE]). */
enum class ViewVisibility { VISIBLE, HIDE, GONE }
