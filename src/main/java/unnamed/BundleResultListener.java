/*
 * Callback that receives a result Bundle together with a string.
 */
package unnamed;

import android.os.Bundle;

public interface BundleResultListener {
    void onResult(Bundle bundle, String str);
}
