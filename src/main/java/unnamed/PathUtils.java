package unnamed;

import android.graphics.Path;

import java.util.List;

/** Paths through point lists. */
public final class PathUtils {
    /** Replaces path's contents with the open polyline through points (Vec2 or Vector2). */
    public static void fillPath(List<?> points, Path path) {
        path.rewind();
        boolean first = true;
        for (Object p : points) {
            if (p == null) continue;
            float x = PolygonUtils.px(p), y = PolygonUtils.py(p);
            if (first) path.moveTo(x, y);
            else path.lineTo(x, y);
            first = false;
        }
    }
}
