/*
 * Adds only three constructors, taking a message, a message with a cause, or a cause, each passed
 * to AppRuntimeException.
 */
package unnamed;

public final class JsonParseException extends AppRuntimeException {
    private static final long serialVersionUID = 1;

    public JsonParseException(String s) {
        super(s);
    }

    public JsonParseException(String str, Throwable th) {
        super(str, th);
    }

    public JsonParseException(Throwable th) {
        super(th);
    }
}
