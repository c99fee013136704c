package app.player.tracks

import android.content.res.Resources
import android.text.TextUtils

import androidx.media3.common.Format
import androidx.media3.ui.DefaultTrackNameProvider
import androidx.media3.ui.R

/**
 * Appends a label for one role flag that the base provider does not cover, unless any of the
 * KNOWN_ROLES bits is also set.
 */
class ResourceTrackNameProvider(private val resources: Resources) : DefaultTrackNameProvider(resources) {
    override fun getTrackName(format: Format): String {
        val superName = super.getTrackName(format)

        val formatFlags = format.roleFlags

        // None of the known role flags is set, but flag 0x200 is
        if (formatFlags and KNOWN_ROLES == 0 &&
            formatFlags and 0x200 != 0
        ) {
            val autoLabel = resources.getString(R.string.exo_track_selection_auto)

            // With no base name, the label stands alone; otherwise both go through the R.string.exo_item_list
            // format string.
            if (TextUtils.isEmpty(superName)) {
                return autoLabel
            }

            return resources.getString(R.string.exo_item_list, superName, autoLabel)
        }
        return superName
    }

    companion object {
        const val KNOWN_ROLES = 1102
    }
}
