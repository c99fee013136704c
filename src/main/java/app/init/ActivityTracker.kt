/*
 * Each lifecycle callback either refreshes or clears one weak reference to an activity, and
 * getCurrentActivity reads that reference. The tracked activity is the most recent one to be
 * created, started or resumed, and it is cleared again when that same activity is destroyed.
 */
package app.init

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

object ActivityTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Held weakly so that tracking never keeps a finished activity in memory; get() then yields
     * null once it is collected.
     */
    private var activityRef: WeakReference<Activity>? = null

    fun getCurrentActivity(): Activity? {
        val activity: Activity? = activityRef?.get()
        return activity
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityRef = WeakReference(activity)
        getCurrentActivity()
    }

    override fun onActivityResumed(activity: Activity) {
        activityRef = WeakReference(activity)
        getCurrentActivity()
    }

    override fun onActivityPaused(activity: Activity) {
        getCurrentActivity()
    }

    override fun onActivityStarted(activity: Activity) {
        activityRef = WeakReference(activity)
        getCurrentActivity()
    }

    override fun onActivityStopped(activity: Activity) {
        getCurrentActivity()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        getCurrentActivity()
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears only when the destroyed activity is the one tracked. Destroying an older activity
        // after a newer one has taken over leaves the newer reference in place.
        if (activityRef?.get() === activity) {
            getCurrentActivity()
            activityRef = null
        }
    }
}
