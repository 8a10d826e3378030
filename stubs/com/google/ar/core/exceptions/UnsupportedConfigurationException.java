// Stand-in for ARCore's UnsupportedConfigurationException.
package com.google.ar.core.exceptions;

/**
 * Unchecked exception with an optional message.
 */
public class UnsupportedConfigurationException extends RuntimeException {
    public UnsupportedConfigurationException() {
    }

    public UnsupportedConfigurationException(String message) {
        super(message);
    }
}
