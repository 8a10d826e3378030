/*
 * Adds window insets to a NavigationRailView's padding. The top, bottom and start sides each grow
 * only when the rail's per-side Boolean is true, or is null while the view fits system windows.
 * Padding fields follow setPaddingRelative order: a start, b top, c end, d bottom.
 */
package unnamed;

import android.view.View;

import com.google.android.material.navigationrail.NavigationRailView;

public final class NavigationRailInsetsListener implements ksa.b {
    public final NavigationRailView navigationRailView;

    public NavigationRailInsetsListener(NavigationRailView navigationRailView) {
        this.navigationRailView = navigationRailView;
    }

    @Override
    public final uxa a(View view, uxa windowInsets, ksa.c initialPadding) {
        uxa.p impl = windowInsets.a;
        // Insets are read for type masks 519 and 128, and the second set counts only on the start
        // side.
        pr4 systemInsets = impl.i(519);
        pr4 cutoutInsets = impl.i(128);
        NavigationRailView railView = this.navigationRailView;
        Boolean topFlag = railView.j;
        if (topFlag != null ? topFlag.booleanValue() : railView.getFitsSystemWindows()) {
            initialPadding.b += systemInsets.b;
        }
        Boolean bottomFlag = railView.k;
        if (bottomFlag != null ? bottomFlag.booleanValue() : railView.getFitsSystemWindows()) {
            initialPadding.d += systemInsets.d;
        }
        Boolean startFlag = railView.l;
        if (startFlag != null ? startFlag.booleanValue() : railView.getFitsSystemWindows()) {
            // In RTL both sets are compared on their c fields instead of a. The larger value is
            // added, so 24 and 40 add 40.
            boolean isRtl = ksa.e(view);
            int start = initialPadding.a;
            if (isRtl) {
                initialPadding.a = Math.max(systemInsets.c, cutoutInsets.c) + start;
            } else {
                initialPadding.a = Math.max(systemInsets.a, cutoutInsets.a) + start;
            }
        }
        view.setPaddingRelative(initialPadding.a, initialPadding.b, initialPadding.c, initialPadding.d);
        return windowInsets;
    }

}
