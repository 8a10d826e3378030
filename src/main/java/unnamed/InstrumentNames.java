package unnamed;

import java.util.Locale;

/** The tool names that analytics events carry, e.g. "edge" for EDGE. */
public final class InstrumentNames {
    public static String nameOf(RulerType type) {
        return type == null ? "none" : type.name().toLowerCase(Locale.ROOT);
    }
}
