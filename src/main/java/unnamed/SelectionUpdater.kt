package unnamed

/**
 * When focused, reports the bounds of the character at the end of the selection, in root
 * coordinates, to the handle's session while that handle is still the current one.
 */
object SelectionUpdater {
    @JvmStatic
    fun updateSelection(
        value: TextFieldValue,
        config: SelectionConfig,
        scanner: TextBoundaryScanner,
        layout: TextLayoutSource,
        selectionHandle: SelectionHandle,
        isStart: Boolean,
        onEndHandleOffset: OffsetCallback
    ) {
        // Nothing happens unless isStart is true.
        if (isStart) {
            val handleOffset = RangeBits.endOf(value.selection)

            // The callback gets the offset before any bounds are measured.
            onEndHandleOffset.accept(handleOffset)

            val boundaryRect: Vector22
            val textLength = scanner.layoutInput.text.raw.length

            when {
                handleOffset < textLength -> {
                    boundaryRect = scanner.boundsAt(handleOffset)
                }

                // At the end of the text the preceding character is used, e.g. length 5 and offset
                // 5 measure index 4.
                handleOffset != 0 -> {
                    boundaryRect = scanner.boundsAt(handleOffset - 1)
                }

                else -> {
                    // Nothing to measure: one pixel wide, as high as the default text.
                    val defaultSize =
                        SelectionUtils.defaultTextSize(config.style, config.density, config.fonts)
                    // Height comes from the low 32 bits of the packed default size.
                    boundaryRect = Vector22(0f, 0f, 1f, (defaultSize and 0xffffffffL).toInt().toFloat())
                }
            }

            val top = boundaryRect.top
            val left = boundaryRect.left
            // Left goes in the high 32 bits and top in the low 32, as float bit patterns.
            val handlePosition = layout.toRootPosition(
                (left.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xffffffffL)
            )

            val width = boundaryRect.right - left
            val height = boundaryRect.bottom - top
            val rect = RectFactory.fromOffsetAndSize(
                handlePosition,
                (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
            )

            // Skipped if another handle became current meanwhile, so a stale handle cannot
            // overwrite the rect.
            if (selectionHandle.owner.current.get() == selectionHandle) {
                selectionHandle.session.updateRect(rect)
            }
        }
    }
}
