package unnamed;

/** The look of the tool list's items: small or big circles, or rectangles. */
public enum ToolShape {
    CIRCLE_SMALL,
    CIRCLE_BIG,
    RECTANGLE
}
