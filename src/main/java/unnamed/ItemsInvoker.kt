/*
 * Function adapter: casts its arguments to PlacementHost.Scope and Float, then calls selectValue
 * with the stored items.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class ItemsInvoker(@JvmField val items: Array<ItemSpec>) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = selectValue(
        p1 as PlacementHost.Scope,
        true,
        items,
        (p2 as Number).toFloat()
    )
}
