/*
 * Samples evenly spaced points along a line segment and projects each through
 * TrackingShape.projectedPoints against an image. It then discards samples where three consecutive
 * points bend too sharply and reports how many samples survive. The instance members only track
 * start time and duration.
 */
package unnamed;

import java.util.ArrayList;

import org.opencv.core.Mat;

public final class CurvePointSampler extends TrackingShape {
    public CurvePointSampler() {
    }

    public CurvePointSampler(int i) {
    }

    @Override
    public long endTime() {
        return this.startTime + this.duration;
    }

    @Override
    public void setStartTime(long time) {
        this.startTime = time;
    }

    /**
     * Returns a two-element array of surviving sample count and total sample count.
     */
    public static int[] countVisiblePoints(LineSegment lineSegment, Mat mat) {
        float a = (float) lineSegment.start.distanceTo(lineSegment.end);
        Point2d2 point2d = lineSegment.direction;
        QuadDetector.DetectorSettings detectorSettings = QuadDetector.settings;
        // The sample count is the segment length divided by minSideFiftieth, truncated toward
        // zero; i2 is passed to every projection.
        int i = (int) (a / detectorSettings.minSideFiftieth);
        int i2 = (int) detectorSettings.minSideHundredth;
        ArrayList arrayList = new ArrayList();
        Point2d2 point2d2 = lineSegment.normal;
        Vec2 vec2 = new Vec2((float) point2d2.x, (float) point2d2.y);
        // Dividing the length into i+1 equal steps keeps every sample strictly inside the segment;
        // e.g. length 100 with i=4 gives spacing 20 and samples at 20, 40, 60 and 80.
        float f = a / (i + 1);
        float f2 = f;
        for (int i3 = 0; i3 < i; i3++) {
            double d = f2;
            Point2d2 point2d3 = lineSegment.start;
            // Each sample lies at start plus distance times the direction vector and is projected
            // along the normal. Null results stay in the list so indices remain aligned with
            // sample positions.
            arrayList.add(TrackingShape.projectedPoints((float) ((point2d.x * d) + point2d3.x), (float) ((point2d.y * d) + point2d3.y), vec2, mat, i2));
            f2 += f;
        }
        ArrayList arrayList2 = new ArrayList();
        QuadDetector.DetectorSettings detectorSettings2 = QuadDetector.settings;
        float f3 = (detectorSettings2.minSideFiftieth * 0.33f * 2.0f) * detectorSettings2.minSideOneTwentieth;
        for (int i4 = 0; i4 < arrayList.size() - 2; i4++) {
            Vec2 vec22 = (Vec2) arrayList.get(i4);
            Vec2 vec23 = (Vec2) arrayList.get(i4 + 1);
            Vec2 vec24 = (Vec2) arrayList.get(i4 + 2);
            // Half the absolute cross product of the two edge vectors is the area of the triangle
            // formed by three consecutive samples. A triple with no null point and an area at or
            // above the threshold marks its first index.
            if (vec22 != null && vec23 != null && vec24 != null && Math.abs(vec23.subtract(vec22).cross(vec23.subtract(vec24))) * 0.5f >= f3) {
                arrayList2.add(Integer.valueOf(i4));
            }
        }
        // Removal waits until every triple has been tested so nulling one point cannot change the
        // test of a later overlapping triple.
        for (int i5 = 0; i5 < arrayList2.size(); i5++) {
            arrayList.set(((Integer) arrayList2.get(i5)).intValue(), null);
        }
        int i6 = 0;
        for (int i7 = 0; i7 < i; i7++) {
            if (((Vec2) arrayList.get(i7)) != null) {
                i6++;
            }
        }
        return new int[]{i6, i};
    }
}
