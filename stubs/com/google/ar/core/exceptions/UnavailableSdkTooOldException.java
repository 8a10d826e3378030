// Stand-in for ARCore's UnavailableSdkTooOldException (the simulated device never throws it).
package com.google.ar.core.exceptions;

public class UnavailableSdkTooOldException extends UnavailableException {
}
