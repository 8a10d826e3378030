// Stand-in for ARCore's CameraNotAvailableException.
package com.google.ar.core.exceptions;

/**
 * Unchecked here, while ARCore's is a checked exception.
 */
public class CameraNotAvailableException extends RuntimeException {
    public CameraNotAvailableException() {
    }

    public CameraNotAvailableException(String message) {
        super(message);
    }
}
