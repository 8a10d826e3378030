package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Measurement labels in the unit the user chose (BuildFlags' "units", centimetres until one is
 * chosen): world metres are scaled to the unit and written with at most two decimals, e.g. 1 m
 * gives "100 cm" or "3.28 ft".
 */
public final class UnitFormat {
    /** The current unit; load() reads it from the settings. */
    public static UnitSystem unit;

    /** Before setUnit the reference editor reads sides as metres. */
    public static final UnitSystem UNSPECIFIED_UNIT = UnitSystem.METERS;

    public static UnitSystem load() {
        String stored = null;
        try {
            stored = BuildFlags.preferences.getString(BuildFlags.UNIT_KEY, null);
        } catch (RuntimeException e) {
            // Settings not open yet: the default unit.
        }
        UnitSystem loaded = UnitSystem.CENTIMETERS;
        if (stored != null) {
            try {
                loaded = UnitSystem.valueOf(stored);
            } catch (IllegalArgumentException e) {
                // An unknown stored name keeps the default.
            }
        }
        unit = loaded;
        return loaded;
    }

    public static UnitSystem current() {
        UnitSystem u = unit;
        return u != null ? u : load();
    }

    /** Units per metre, e.g. 100 for centimetres. */
    public static float scaleOf(UnitSystem system) {
        return 1.0f / system.getToMetersFraction();
    }

    public static float unitScale() {
        return scaleOf(current());
    }

    public static String format(float value) {
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value);
    }

    /** A reference side as the editor shows it, with two decimals. */
    public static String format(float value, UnitSystem unit) {
        return String.format("%.2f", value);
    }

    /** Every UnitSystem can be typed in. */
    public static void checkUnit(UnitSystem unit) {
    }

    public static String formatArea(float value) {
        return format(value);
    }

    public static String unitSymbol(UnitSystem system) {
        return system.getShortName();
    }

    /** The unit as a label's suffix: a space, then its symbol. */
    public static String unitLabel(UnitSystem system) {
        return " " + unitSymbol(system);
    }

    /** True for the metric units (drawn finer than the imperial ones). */
    public static boolean isMetric() {
        return !current().isImperial();
    }

    public static String unitSuffix() {
        return unitLabel(current());
    }
}
