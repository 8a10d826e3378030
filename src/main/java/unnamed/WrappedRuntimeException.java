/*
 * Unchecked exception that wraps the given Throwable as its cause.
 */
package unnamed;

@SuppressWarnings("serial")
public final class WrappedRuntimeException extends RuntimeException {

    public WrappedRuntimeException(Throwable cause) {
        super(cause);
    }
}
