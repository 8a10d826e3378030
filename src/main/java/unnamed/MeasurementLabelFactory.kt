/*
 * Builds angle labels for measurements. It casts the info to an angle, projects its three points
 * to screen positions through the projector, and combines them with the selection and highlight
 * state and a text ending in a degree sign.
 */
package unnamed

class MeasurementLabelFactory(private val measurer: ScreenProjector) : LabelFactory {
    override fun create(
        info: MeasurementInfo,
        state: LabelFactory.State
    ): MeasurementLabel {
        // Only angle measurements are accepted here, because any other MeasurementInfo subtype
        // makes this cast throw ClassCastException.
        val mi = info as MeasurementInfo.Angle
        // An empty angle text is shown as zero degrees
        val angleText = (if (mi.valueText.length == 0) "0" else mi.valueText) + "\u00b0"

        return AngleLabel(
            mi.id,
            mi.index,
            state.isSelected,
            state.isHighlighted,
            mi.value,
            measurer.project(mi.pointA),
            measurer.project(mi.pointB),
            measurer.project(mi.pointC),
            angleText
        )
    }
}
