package unnamed;

/** Told when a shape's points change. */
public interface ShapeListener {
    void onShapeChanged(ArMeasureShape shape);
}
