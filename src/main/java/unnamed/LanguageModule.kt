/*
 * Hilt module that binds LanguageSettings app-wide to an AppLocaleManager built on the
 * Application.
 */
package unnamed

import android.app.Application
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The language screen's settings. */
@Module
@InstallIn(SingletonComponent::class)
object LanguageModule {
    /**
     * Unscoped, so each injection gets a new AppLocaleManager.
     */
    @Provides
    fun languageSettings(application: Application): LanguageSettings = AppLocaleManager(application)
}
