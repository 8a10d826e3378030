package unnamed;

import java.util.Comparator;

/** Orders edge crossings by their distance from the camera, the nearest first. */
public final class EdgeCrossingComparator implements Comparator<ArMeasureShape.EdgeCrossing> {
    @Override
    public int compare(ArMeasureShape.EdgeCrossing a, ArMeasureShape.EdgeCrossing b) {
        Vector3 camera = ArMeasureShape.cameraPosition;
        return Float.compare(a.hit.point.distance(camera), b.hit.point.distance(camera));
    }
}
