// Stand-in for ARCore's UnavailableDeviceNotCompatibleException (the simulated device never throws it).
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends UnavailableException {
}
