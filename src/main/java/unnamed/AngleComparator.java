/*
 * Sorting with this comparator yields ascending angles in the range 0 to 360 degrees, measured
 * from the stored center.
 */
package unnamed;

import java.util.Comparator;

// Orders points by their angle around the center point
public final class AngleComparator implements Comparator {
    public final Vec2 center;

    public AngleComparator(Vec2 center) {
        this.center = center;
    }

    @Override
    public final int compare(Object first, Object second) {
        Vec2 a = ((Vec2) first).subtract(this.center);
        a.normalize();
        // atan2 returns -180 to 180 degrees and adding 180 maps this to 0 to 360, so a point
        // straight along +x from the center scores 180 and one along -x scores 360.
        float value = (float)Math.toDegrees(Math.atan2((double)a.y, (double)a.x)) + 180.0F;
        Vec2 b = ((Vec2) second).subtract(this.center);
        b.normalize();
        float atan2 = (float)Math.toDegrees(Math.atan2((double)b.y, (double)b.x)) + 180.0F;
        float difference = value - atan2;
        int result;
        // Only the sign of the difference matters, giving -1, 0 or 1.
        if (difference < 0.0F) {
            result = -1;
        } else if (difference == 0.0F) {
            result = 0;
        } else {
            result = 1;
        }

        return result;
    }
}
