/*
 * Read-only contract for a list's size, identity, visibility, orientation, items, count and text
 * style.
 */
package unnamed

interface ListLayoutInfo {
    val width:Int
    val height:Int
    val stableId:Long
    val isVisible:Boolean
    val index:Int
    val orientation: ListOrientation
    val items: List<ListItem>
    val count:Int
    val style: TextStyleHolder
}
