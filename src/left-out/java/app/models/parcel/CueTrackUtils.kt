/*
 * Story helpers that find the last switch from an active to an inactive state, and read the first
 * state's item maps.
 */
package app.models.parcel

fun PlayableStory.lastInactiveIndex(): Int =
    if (isEnabled && activeIndex() == 0) 0
    else (states.indices.reversed()).firstOrNull { index ->
        val curr = states.getOrNull(index)
        val prev = states.getOrNull(index - 1)
        curr?.isActive == false && prev?.isActive == true
    } ?: 0

fun PlayableStory.firstItemMaps(): Map<*, *>? =
    states.firstOrNull()?.item?.mapAndOtherDataMap()?.first
