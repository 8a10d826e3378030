/*
 * Converts an area annotation into a result. Its four corners are scaled through the PointScaler,
 * and the label is built from its text, the unit's short name and a squared sign. The display
 * options are copied from the given options.
 */
package unnamed

class TypeDescriptorFactory(val scaler: PointScaler): AnnotationConverter {
    override fun convert(kt: ShapeAnnotation, a1: AnnotationConverter.ConvertOptions): AnnotationResult {
        // Any annotation other than ShapeAnnotation.Area fails this cast with ClassCastException.
        val area = kt as ShapeAnnotation.Area
        val id = area.id3
        val color = area.color3
        val showLabels = a1.showLabels
        val showOutline = a1.showOutline
        val topLeft = area.topLeft.let {
           scaler.scalePoint(it)
        }
        val cx = scaler
        val topRight = cx.scalePoint(area.topRight)
        val bottomRight = cx.scalePoint(area.bottomRight)
        val bottomLeft = cx.scalePoint(area.bottomLeft)
        val text = area.text3
        // Empty text is replaced by "0" before it is joined with a space, the unit short name and
        // the squared sign.
        val label = TextConcat.join(if (text.isEmpty()) "0" else text, " ", area.unit.shortName, "²")
        return ShapeAnnotationResult(id, color, showLabels, showOutline, topLeft, topRight, bottomRight, bottomLeft, label)
    }
}
