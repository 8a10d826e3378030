/*
 * Calls PackageManager.requestChecksums for the named package, excluding split APKs, passing the
 * given trusted-installer list and listener; its exceptions propagate.
 */
package unnamed;

import android.content.pm.PackageManager;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

public final class PackageChecksumRequester {
    public static void requestPackageChecksums(PackageManager packageManager, String str, ArrayList arrayList, ChecksumsListener listener) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        packageManager.requestChecksums(str, false, 8, arrayList, listener);
    }
}
