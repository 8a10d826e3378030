// Stand-in for ARCore's UnavailableUserDeclinedInstallationException (the simulated device never throws it).
package com.google.ar.core.exceptions;

public class UnavailableUserDeclinedInstallationException extends UnavailableException {
}
