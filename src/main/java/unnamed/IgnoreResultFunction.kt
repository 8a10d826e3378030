/*
 * Singleton draw callback that accepts a DrawScope and does nothing.
 */
package unnamed

import kotlin.jvm.internal.Lambda

object IgnoreResultFunction : Lambda<Unit>(1), (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = Unit
}
