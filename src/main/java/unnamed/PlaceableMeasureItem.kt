/*
 * Measured-item factory for a paged layout that builds a MeasuredItem for each index. Each item
 * gets its placeables, alignments, spacing and the drag-scroll state's animator. The item also
 * takes the measure scope's current layout direction.
 */
package unnamed

class PlaceableMeasureItem(
    constraints: Long,
    content: ItemContent,
    private val measureScope: MeasureContext,
    private val pageCount: Int,
    private val spacing: Int,
    private val alignment: AlignmentSpec.Horizontal,
    private val horizontalAlignment: Int,
    private val verticalAlignment: Int,
    private val itemSpacing: Long,
    private val state: DragScrollState,
): MeasuredItemFactory(constraints, content, measureScope) {
    override fun createItem(
        index: Int,
        key: Any,
        contentType: Any?,
        placeables: List<MeasuredPlaceable>,
        constraints: Long,
    ): MeasuredItem {
        // The last page gets no trailing spacing; with pageCount 5, index 4 uses 0 while indices 0
        // to 3 use spacing.
        val spacing = if (index == pageCount - 1) 0 else spacing
        val layoutDirection = measureScope.scope.layoutDirection

        return MeasuredItem(
            index,
            placeables,
            alignment,
            layoutDirection,
            horizontalAlignment,
            verticalAlignment,
            spacing,
            itemSpacing,
            key,
            contentType,
            state.animator,
            constraints
        )

    }
}
