package player.exo

import com.calletro.util.APLogger

import v3.d_2

/** Parses roleScheme values, treating "descriptive" as "description". */
internal class DashRoleSchemeParser : d_2() {
    override fun S(value: String?): Int {
        // Only this value is rewritten before the parent parses it; every other value passes
        // through unchanged.
        if ( value == "descriptive" ) {
            APLogger.error("PlayerExo", "Invalid value for Dash role scheme: $value, assuming \"description\"")
            return super.S("description")
        }
        return super.S(value)
    }
}
