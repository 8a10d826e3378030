// Stand-in for ARCore's UnavailableApkTooOldException (the simulated device never throws it).
package com.google.ar.core.exceptions;

public class UnavailableApkTooOldException extends UnavailableException {
}
