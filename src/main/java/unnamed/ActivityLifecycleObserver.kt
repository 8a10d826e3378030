/*
 * Forwards each activity resume and pause to the LifecycleListener, without passing the activity.
 * The create, start, stop, save-state and destroy callbacks do nothing. Registered on an
 * Application, it fires for every activity, so the listener can see a pause then a resume when one
 * activity replaces another.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleObserver(val listener: LifecycleListener) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        listener.onResumed()
    }

    override fun onActivityPaused(activity: Activity) {
        listener.onPaused()
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

}
