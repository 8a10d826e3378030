// Stand-in for ARCore's FatalException.
package com.google.ar.core.exceptions;

/**
 * An unchecked exception, with or without a message.
 */
public class FatalException extends RuntimeException {
    public FatalException() {
    }

    public FatalException(String message) {
        super(message);
    }
}
