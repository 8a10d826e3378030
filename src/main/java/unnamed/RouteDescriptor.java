/*
 * Abstract route whose text form joins its stops with arrows, so stops A, B, C give "A -> B -> C".
 */
package unnamed;

import android.text.TextUtils;

import java.util.UUID;

public abstract class RouteDescriptor {

    public abstract UUID getUuid();
    public abstract com.google.common.collect.f getWaypoints();
    public abstract com.google.common.collect.f getStops();
    public abstract long getDurationMillis();

    @Override
    public final String toString() {

        return TextUtils.join(" -> ", getStops());
    }
}
