// Stand-in for ARCore's UnavailableException: base of the "ARCore can't be used" errors (the simulated device never throws them).
package com.google.ar.core.exceptions;

public class UnavailableException extends RuntimeException {
    public UnavailableException() {
    }

    public UnavailableException(String message) {
        super(message);
    }
}
