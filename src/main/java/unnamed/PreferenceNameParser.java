/*
 * Turns a "container/name" string into a PreferenceName; a bare name uses the app's default
 * container, the package name plus "_preferences".
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class PreferenceNameParser {

    public static PreferenceName parse(Context context, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            // Limit -1 keeps trailing empty parts, so "prefs/" gives an empty name and is rejected
            // below; three or more parts give null.
            String[] split = uri.split("/", -1);
            String[] names = split.length != 1 ? split.length != 2 ? null : new String[]{split[0], split[1]} :
                    new String[]{context.getPackageName() + "_preferences",
                            split[0]};
            if (names != null) {
                String containerName = names[0];
                String name = names[1];
                if (!TextUtils.isEmpty(containerName) && !TextUtils.isEmpty(name)) {
                    return new PreferenceName(containerName, name);
                }
            }
            return null;
        }
        return null;
    }

}
