/*
 * Holds an item's icon and title resource IDs and the action that produces its ActionResult.
 */
package unnamed

class ItemConfig(
    val iconResId: Int,
    val titleResId: Int,
    val action: () -> ActionResult
)
