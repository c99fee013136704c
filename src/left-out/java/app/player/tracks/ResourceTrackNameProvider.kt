package app.player.tracks

import android.content.res.Resources
import android.text.TextUtils

import androidx.media3.common.a_2
import androidx.media3.ui.e_2
import androidx.media3.ui.w0_2

/**
 * Appends a label for one role flag that the base provider does not cover, unless any of the
 * KNOWN_ROLES bits is also set.
 */
class ResourceTrackNameProvider(private val resources: Resources) : e_2(resources) {
    override fun a(format: a_2): String {
        val superName = super.a(format)

        val formatFlags = format.f

        // None of the known role flags is set, but flag 0x200 is
        if (formatFlags and KNOWN_ROLES == 0 &&
            formatFlags and 0x200 != 0
        ) {
            val autoLabel = resources.getString(w0_2.A)

            // With no base name, the label stands alone; otherwise both go through the w0_2.t
            // format string.
            if (TextUtils.isEmpty(superName)) {
                return autoLabel
            }

            return resources.getString(w0_2.t, superName, autoLabel)
        }
        return superName
    }

    companion object {
        const val KNOWN_ROLES = 1102
    }
}
