package unnamed

/**
 * A registry for the specific shapes.
 */
class ShapeRegistry {
    /**
     * A map containing all of the shapes in the current
     * registry.
     */
    @JvmField
    val shapes = LinkedHashMap<Class<out BaseShape>, Any?>()

    /**
     * Find the [ShapeHandler] based on the
     * [BaseShape]'s class.
     */
    @Suppress("UNCHECKED_CAST")
    fun findByClass(shapeClass: Class<out BaseShape>): ShapeHandler<BaseShape>? {
        // Returns null when the class has no entry or its entry is not a ShapeHandler. The generic
        // type is not checked.
        return shapes[shapeClass] as? ShapeHandler<BaseShape>
    }

}
