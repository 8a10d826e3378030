package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.google.ar.core.Pose;

import java.util.ArrayList;
import java.util.List;

/**
 * The rings drawn around a pose on its plane (a dot, a disc with a gap around the dot, and a
 * dashed outline): their screen points and paths, reused from frame to frame under lock.
 */
public final class PoseGuideRenderer {
    /** Points per ring. */
    public static final int RING_POINTS = 48;

    public final Object lock = new Object();
    public final ArrayList<Vec2> dotPoints = new ArrayList<>();
    public final ArrayList<Vec2> clipPoints = new ArrayList<>();
    public final ArrayList<Vec2> discPoints = new ArrayList<>();
    public final ArrayList<Vec2> outlinePoints = new ArrayList<>();
    public final Path dotPath = new Path();
    public final Path clipPath = new Path();
    public final Path discPath = new Path();
    public final Path outlinePath = new Path();
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PoseGuideRenderer() {
        dotPaint.setColor(Color.WHITE);
        discPaint.setColor(Color.argb(80, 255, 255, 255));
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    /** A ring of radius * scale metres around pose in its x/z plane, as screen points. */
    public static void addRingPoints(Pose pose, float radius, float scale, List<Vec2> out) {
        float r = radius * scale;
        for (int i = 0; i < RING_POINTS; i++) {
            double a = 2.0 * Math.PI * i / RING_POINTS;
            float[] world = pose.transformPoint(new float[]{(float) (r * Math.cos(a)), 0.0f, (float) (r * Math.sin(a))});
            Segment s = ScreenProjection.project(ArMeasureShape.viewProjectionMatrix, new Vector3(world),
                    ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
            out.add(new Vec2(s.point));
        }
    }

    /** The closed outline through the points. */
    public static void buildPath(List<Vec2> points, Path path) {
        path.rewind();
        for (int i = 0; i < points.size(); i++) {
            Vec2 p = points.get(i);
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        if (!points.isEmpty()) path.close();
    }
}
