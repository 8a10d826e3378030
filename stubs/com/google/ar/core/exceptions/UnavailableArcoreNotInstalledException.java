// Stand-in for ARCore's UnavailableArcoreNotInstalledException (the simulated device never throws it).
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends UnavailableException {
}
