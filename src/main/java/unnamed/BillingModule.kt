/*
 * Hilt supplies a BillingManager per activity, built around that activity as its BillingHost.
 */
package unnamed

import android.app.Activity
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Gives each billing screen its own BillingManager. */
@Module
@InstallIn(ActivityComponent::class)
object BillingModule {
    /**
     * The cast throws unless the activity implements BillingHost.
     */
    @Provides
    fun billingManager(activity: Activity): BillingManager = BillingManager(activity as BillingHost)
}
