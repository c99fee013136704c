/*
 * Gives the event log screen two event actions, each holding the hosting activity only through a
 * weak reference.
 */
package com.calletro.plugin.xray.ui.fragments

import app.debug.tools.ChangeDomainAction
import app.debug.tools.CurlAction
import com.calletro.xray.ui.fragments.EventLogFragment
import java.lang.ref.WeakReference

class EventLogFragmentEx: EventLogFragment() {

    /**
     * requireActivity throws if the fragment is not attached to an activity.
     */
    override fun eventActions(): List<EventAction> {
        return listOf(
            CurlAction(WeakReference(requireActivity())),
            ChangeDomainAction(WeakReference(requireActivity())),
        )
    }
}
