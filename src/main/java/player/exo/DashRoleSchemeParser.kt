/*
 * Extends the media3 DASH manifest parser so that the role scheme value "descriptive" is logged as
 * invalid and parsed as "description"; every other value goes to the base parser unchanged.
 */
package player.exo

import com.calletro.util.APLogger

import androidx.media3.exoplayer.dash.manifest.DashManifestParser

/** Parses roleScheme values, treating "descriptive" as "description". */
internal class DashRoleSchemeParser : DashManifestParser() {
    override fun parseRoleFlagsFromDashRoleScheme(value: String?): Int {
        if ( value == "descriptive" ) {
            APLogger.error("PlayerExo", "Invalid value for Dash role scheme: $value, assuming \"description\"")
            return super.parseRoleFlagsFromDashRoleScheme("description")
        }
        return super.parseRoleFlagsFromDashRoleScheme(value)
    }
}
