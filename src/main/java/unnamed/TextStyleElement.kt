/*
 * Modifier element that carries text layout parameters into a TextStyleNode. create copies them
 * into a new node. update diffs them against an existing node, writes changed values, refreshes
 * the layout cache, and invalidates semantics, measurement or drawing only as needed. equals and
 * hashCode both use all seven parameters, so the two stay consistent.
 */
package unnamed

internal class TextStyleElement(
    private val text: String,
    private val style: TextStyle,
    private val fontFamilyResolver: FontSettings.ColorScheme2,
    private val maxLines: Int,
    private val softWrap: Boolean,
    private val minLines: Int,
    private val overflow: Int
) : ModifierNodeElement2() {
    override fun create() = TextStyleNode().also{
        it.text = text
        it.style = style
        it.resolver = fontFamilyResolver
        it.maxLines = maxLines
        it.softWrap = softWrap
        it.minLines = minLines
        it.overflow = overflow
    }

    override fun update(default: Modifier.Node) {
        val selectedValue = default as TextStyleNode

        // The font family is compared only when the style instance differs. It reads the old node
        // style, so this must run before the style is overwritten below.
        val fontFamilyOrResolverChanged = if(selectedValue.style !== style)  ! style.fontFamily.isEquivalentTo(selectedValue.style.fontFamily) else false

        var textChanged = selectedValue.text != text
        if(textChanged){
            selectedValue.text = text
            // Cached semantics text is dropped whenever the text itself changes.
            selectedValue.semanticsText = null
        }

        // A new style invalidates layout only when its layout attributes differ, but it is stored
        // either way.
        var layoutInvalidated = ! selectedValue.style.hasSameLayoutAttributes(style)
        selectedValue.style = style

        if(selectedValue.overflow != overflow){
            selectedValue.overflow = overflow
            layoutInvalidated = true
        }

        if(selectedValue.minLines != minLines){
            selectedValue.minLines = minLines
            layoutInvalidated = true
        }

        if(selectedValue.softWrap != softWrap){
            selectedValue.softWrap = softWrap
            layoutInvalidated = true
        }

        if(selectedValue.resolver != fontFamilyResolver){
            selectedValue.resolver = fontFamilyResolver
            layoutInvalidated = true
        }

        if(selectedValue.maxLines != maxLines){
            selectedValue.maxLines = maxLines
            layoutInvalidated = true
        }

        if(textChanged || layoutInvalidated) {
            val layoutCache = selectedValue.layoutCache
            layoutCache.text = selectedValue.text
            layoutCache.style = selectedValue.style
            layoutCache.resolver = selectedValue.resolver
            layoutCache.maxLines = selectedValue.maxLines
            layoutCache.softWrap = selectedValue.softWrap
            layoutCache.minLines = selectedValue.minLines
            layoutCache.overflow = selectedValue.overflow
            // Shifts the flag history left two bits and sets bit 1, so flags 1 become 6.
            layoutCache.updateFlags = (layoutCache.updateFlags shl 2) or 2L
            layoutCache.markDirty()
        }
        if(selectedValue.isAttached){
            // A font-family change refreshes semantics only when a semantics cache exists, while a
            // text change always does.
            if(textChanged || (fontFamilyOrResolverChanged && selectedValue.semanticsCache != null))
                selectedValue.requireLayoutNode().invalidateSemantics()
            if(textChanged || layoutInvalidated){
                selectedValue.requireLayoutNode().invalidateMeasurements()
                selectedValue.invalidateDraw()
            }
            // Font-family changes trigger a redraw even when layout stayed valid.
            if(fontFamilyOrResolverChanged){
                selectedValue.invalidateDraw()
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is TextStyleElement) return false
        return text == other.text &&
                style == other.style &&
                fontFamilyResolver == other.fontFamilyResolver &&
                maxLines == other.maxLines &&
                softWrap == other.softWrap &&
                minLines == other.minLines &&
                overflow == other.overflow
    }

    override fun hashCode(): Int {
        // The seven fields are folded with multiplier 31 and the result is multiplied by 31 once
        // more; equal elements hash alike.
        return ((((((text.hashCode() * 31 + style.hashCode()) * 31 +
                fontFamilyResolver.hashCode()) * 31 +
                maxLines) * 31 +
                softWrap.hashCode()) * 31 +
                minLines) * 31 +
                overflow) * 31
    }
}
