/*
 * Orders views by ascending getZ(); Float.compare gives NaN and -0.0 a consistent place in the
 * order.
 */
package unnamed;

import android.view.View;

import java.util.Comparator;

public final class ViewZComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        View view = (View) o;
        View other = (View) o1;
        float z = view.getZ();
        return Float.compare(z, other.getZ());
    }
}
