// Stand-in for TouchImageView's touch listener (com.ortiz.touchview, not served).
package com.ortiz.touchview;

import android.graphics.PointF;
import android.view.View;

public interface OnTouchCoordinatesListener {
    void onTouchCoordinate(View view, PointF point);
}
