package devices

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

/** True on a TV (the UI mode says television). */
internal fun Application.isTVDevice(): Boolean =
    (getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
