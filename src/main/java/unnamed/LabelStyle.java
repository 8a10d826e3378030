/*
 * Mutable holder of one label's drawing data: text, paint, size and position fields, and
 * visibility.
 */
package unnamed;

import android.graphics.Paint;

import java.text.DecimalFormat;

public final class LabelStyle {
    public long timestamp;
    public int height;
    public double width;
    public int count;
    public String label;
    public Paint paint;
    public boolean visible;
    public int offset;

    /**
     * Shared formatter with two decimals, for example 1.5 as 1.50.
     */
    public final static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");
}
