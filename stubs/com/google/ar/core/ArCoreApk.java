// Stand-in for ARCore's ArCoreApk (Google Play Services for AR): the simulated device is supported and ARCore is installed, unless the host starts it without (-Darcore.installed=false).
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

public class ArCoreApk {
    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public enum Availability {
        SUPPORTED_INSTALLED,
        SUPPORTED_NOT_INSTALLED;

        public boolean isSupported() {
            return true;
        }
    }

    public enum InstallStatus {
        INSTALLED,
        INSTALL_REQUESTED
    }

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    /** The device starts without ARCore when the host sets -Darcore.installed=false; an install request installs it. */
    private boolean installed = !"false".equals(System.getProperty("arcore.installed"));

    public Availability checkAvailability(Context context) {
        return installed ? Availability.SUPPORTED_INSTALLED : Availability.SUPPORTED_NOT_INSTALLED;
    }

    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException {
        if (installed)
            return InstallStatus.INSTALLED;
        installed = true;
        return InstallStatus.INSTALL_REQUESTED;
    }
}
