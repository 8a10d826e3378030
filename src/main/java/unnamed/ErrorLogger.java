package unnamed;

/** The AR screen's error log holder; the screen creates one and keeps it. */
public final class ErrorLogger {
}
