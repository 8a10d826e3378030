/*
 * Adds the setValue operator that Kotlin calls on assignment when this delegate backs a var.
 */
package unnamed

import kotlin.reflect.KProperty

interface WritableProperty<in T, V> : PropertyDelegate<T, V> {
    operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
