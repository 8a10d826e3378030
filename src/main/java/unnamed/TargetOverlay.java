package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

import com.google.ar.core.Pose;

import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The quad detector's aim overlay: a circle at the frame's centre, and the edge segments the
 * detector sees inside it, shown as short-lived world lines.
 */
public final class TargetOverlay {
    public final FrameSize frameSize;
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Random random = new Random();
    public final float centerX;
    public final float centerY;
    public final float radius;
    public final CopyOnWriteArrayList<Candidate> candidates = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<Candidate> items = candidates;

    /** A segment seen at pose, with its ends on the world plane in front of the camera. */
    public final class Candidate {
        public final LineSegment line;
        public final Pose pose;
        public Vector3 start;
        public Vector3 end;
        public float alpha = 1.0F;

        public Candidate(LineSegment line, Pose pose) {
            this.line = line;
            this.pose = pose;
        }

        /** The image point (x, y) in the camera's frame at 1 m, moved into the world by pose. */
        public static Vector3 toWorldPoint(Pose pose, float x, float y) {
            if (pose == null) return null;
            return new Vector3(pose.transformPoint(new float[]{x, y, -1.0F}));
        }
    }

    public TargetOverlay(FrameSize frameSize) {
        this.frameSize = frameSize;
        this.centerX = frameSize.width * 0.5F;
        this.centerY = frameSize.height * 0.5F;
        this.radius = Math.min(frameSize.width, frameSize.height) * 0.25F;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(6.0F);
    }
}
