/*
 * Holds the search screen's string resource ids; @JvmField exposes each as a static field to Java
 * callers.
 */
package strings

import com.ixvotro.dicemobile.R

/** The search screen's strings. */
object SearchStringResourceIds {
    @JvmField val searchPlaceholder = R.string.blaze_search_placeholder
    /**
     * The header icon ids point at the back and clear texts.
     */
    @JvmField val header_icon_description = R.string.blaze_search_back
    @JvmField val header_small_icon_description = R.string.blaze_search_clear
    @JvmField val storiesSectionTitle = R.string.blaze_search_stories
    @JvmField val momentsSectionTitle = R.string.blaze_search_moments
    @JvmField val videosSectionTitle = R.string.blaze_search_videos
}
