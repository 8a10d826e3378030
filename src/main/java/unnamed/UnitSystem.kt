package unnamed

/** A length unit: its size as a fraction of a metre and its short name. */
enum class UnitSystem(val toMetersFraction: Float, val shortName: String, val isImperial: Boolean) {
    CENTIMETERS(0.01f, "cm", false),
    MILLIMETERS(0.001f, "mm", false),
    METERS(1f, "m", false),
    INCHES(0.0254f, "in", true),
    FOOT(0.3048f, "ft", true),
    YARD(0.9144f, "yd", true),
}
