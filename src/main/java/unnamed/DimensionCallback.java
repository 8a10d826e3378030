/*
 * Callback receiving size, scroll, offset and position changes, each as a pair of integers.
 */
package unnamed;

public interface DimensionCallback {
    void onSizeChanged(int width, int height);
    void onScrollChanged(int scrollX, int scrollY);
    void onOffsetChanged(int horizontalOffset, int verticalOffset);
    void onPositionChanged(int left, int top);
}
