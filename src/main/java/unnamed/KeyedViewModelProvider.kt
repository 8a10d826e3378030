/*
 * Returns the ViewModel stored under a key in a ViewModelStore, or creates one with the factory
 * and stores it. The whole lookup-or-create runs under one lock, so concurrent callers using the
 * same key get a single instance.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import kotlin.reflect.KClass

class KeyedViewModelProvider(
    private val store: ViewModelStore,
    private val factory: ViewModelProvider.Factory,
    private val extras: CreationExtras,
) {
    private val lock = Any()
    fun <T : ViewModel> getOrCreate(clazz: KClass<T>, key: String): T {
        synchronized(lock) {
            val existing = store[key]
            // If nothing is stored under the key, or the stored instance has another class, the
            // code falls through to creation. The later put then stores the new instance under
            // that same key.
            if (clazz.isInstance(existing)) {
                // Factories implementing OnRequeryFactory are notified each time a stored instance
                // is handed out again.
                if (factory is ViewModelProvider.OnRequeryFactory) {
                    factory.onRequery(existing!!)
                }
                @Suppress("UNCHECKED_CAST")
                return existing as T
            }
            val mutableExtras = MutableCreationExtras(extras)
            // The key goes into a copy of the extras, so the factory can read it while the
            // caller's extras stay untouched.
            mutableExtras[ViewModelProvider.VIEW_MODEL_KEY] = key

            // Older factories may not implement the newer create overloads
            val newViewModel = try {
                // The overloads are tried in order: KClass with extras, then Class with extras,
                // then Class alone.
                factory.create(clazz, mutableExtras)
            } catch (e: AbstractMethodError) {
                try {
                    factory.create(clazz.java, mutableExtras)
                } catch (e2: AbstractMethodError) {
                    factory.create(clazz.java)
                }
            }
            store.put(key, newViewModel)
            return newViewModel
        }
    }
}
