package unnamed

import kotlin.jvm.internal.Lambda

class SizeFractionMapper(
    private val primaryProvider: SizeProvider,
    private val secondaryProvider: SheetSizeProvider,
): Lambda<Float?>(1), Function1<LayoutMode, Float?> {
    override fun invoke(mode: LayoutMode): Float? {
        // The providers are only required to be present; the fraction is always full.
        return when (mode) {
            LayoutMode.CollapsedSquare -> {
                // Throws NullPointerException when the size is null; ExpandedSquare reads neither
                // provider.
                primaryProvider.currentSize()!!
                1f
            }
            LayoutMode.ExpandedSquare -> {1f}
            LayoutMode.BottomSheet -> {
                secondaryProvider.sheetSize()!!
                1f
            }
        }
    }
}
