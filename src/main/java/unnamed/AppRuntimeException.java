/*
 * Unchecked exception type whose three constructors hand a message, a cause, or both straight to
 * RuntimeException.
 */
package unnamed;

public class AppRuntimeException
extends RuntimeException {

    static final long serialVersionUID = -4086729973971783390L;

    public AppRuntimeException(String message) {
        super(message);
    }

    public AppRuntimeException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public AppRuntimeException(Throwable throwable) {
        super(throwable);
    }
}
