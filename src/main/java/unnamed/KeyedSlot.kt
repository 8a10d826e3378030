/*
 * Pairs an index-to-key function with slot content and serves that function as the KeyProvider
 * key.
 */
package unnamed

class KeyedSlot(
    val keyFunction: (index: Int) -> Any,
    val content: (SlotScope, Int, ComposeContext, Int) -> Unit,
): SlotIntervals.KeyProvider {
    override val key: (index: Int) -> Any get() = keyFunction
}
