package unnamed

/** Custom fling behaviour for a two-dimensional drag. */
interface FlingStrategy {
    /**
     * Performs a fling on [scope], starting from [initialVelocity].
     *
     * @param initialVelocity final velocity value on drag stop
     */
    public suspend fun performFling(
        scope: DraggableState2D.Scope,
        initialVelocity: Float
    )
}
