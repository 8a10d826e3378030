/*
 * Shape content that can build an android.graphics.Path through createPath.
 */
package unnamed;

import android.graphics.Path;

public interface PathSource extends ShapeContent {
    Path createPath();
}
