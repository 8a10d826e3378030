/*
 * Binds ReferenceObjectRepository to a LocalReferenceObjectRepository built on the application
 * context. The provider has no scope annotation, so each injection builds a new instance.
 */
package unnamed

import android.content.Context
import com.alreno.aruler.data.local.photoruler.LocalReferenceObjectRepository
import com.alreno.aruler.data.local.photoruler.ReferenceObjectRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

/** The photo ruler's reference objects, kept in DataStore. */
@Module
@InstallIn(SingletonComponent::class)
object PhotorulerModule {
    @Provides
    fun referenceObjectRepository(@ApplicationContext context: Context): ReferenceObjectRepository = LocalReferenceObjectRepository(context)
}
