/*
 * Lookup from each ShapeAnnotation subclass to its factory; three entries, so any other class
 * returns null.
 */
package unnamed

object ModelProviderMap {
    val factories: Map<Class<out ShapeAnnotation>, ShapeAnnotationFactory<out ShapeAnnotation>> = mapOf(
        ShapeAnnotation.Line::class.java to ScalarModel(0),
        ShapeAnnotation.Angle::class.java to Material3ButtonModel(),
        ShapeAnnotation.Area::class.java to GreedyModel(0)
    )
}
