// Stand-in for ARCore's NotYetAvailableException.
package com.google.ar.core.exceptions;

/**
 * An unchecked exception, with or without a message.
 */
public class NotYetAvailableException extends RuntimeException {
    public NotYetAvailableException() {
    }

    public NotYetAvailableException(String message) {
        super(message);
    }
}
