/*
 * Groups platform attribute ids into one array per transition-related attribute set, so each
 * attribute's position in its array is its index.
 */
package unnamed;

public final class TransitionAttributes {
    /**
     * The order is fixed: interpolator is 0, duration 1, startDelay 2 and matchOrder 3, so
     * reordering shifts every later index.
     */
    public static final int[] transitionAttrs = {
            android.R.attr.interpolator,
            android.R.attr.duration,
            android.R.attr.startDelay,
            android.R.attr.matchOrder
    };
    public static final int[] resizeClipAttrs = {
            android.R.attr.resizeClip
    };
    public static final int[] transitionVisibilityModeAttrs = {
            android.R.attr.transitionVisibilityMode
    };
    public static final int[] fadingModeAttrs = {
            android.R.attr.fadingMode
    };
    public static final int[] reparentAttrs = {
            android.R.attr.reparent,
            android.R.attr.reparentWithOverlay
    };
    public static final int[] slideEdgeAttrs = {
            android.R.attr.slideEdge
    };
    public static final int[] transitionOrderingAttrs = {
            android.R.attr.transitionOrdering
    };
    /**
     * Angle limits in order: minimum horizontal at 0, minimum vertical at 1 and maximum at 2.
     */
    public static final int[] pathMotionAttrs = {
            android.R.attr.minimumHorizontalAngle,
            android.R.attr.minimumVerticalAngle,
            android.R.attr.maximumAngle
    };
    public static final int[] patternPathDataAttrs = {
            android.R.attr.patternPathData
    };
}
