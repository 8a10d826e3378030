/*
 * Tells Hilt to build PackageTextProvider as a PackageFormatter over the Application. The method
 * has no scope annotation, so each injection gets a new formatter.
 */
package unnamed

import android.app.Application
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The paywall's plan texts. */
@Module
@InstallIn(SingletonComponent::class)
object PaywallModule {
    @Provides
    fun packageTextProvider(application: Application): PackageTextProvider = PackageFormatter(application)
}
