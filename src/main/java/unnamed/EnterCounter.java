package unnamed;

import android.content.Context;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

/** How often the user has left the AR screen after measuring; stored in the rate data store. */
public final class EnterCounter {
    public static final Preferences.Key<Integer> arEnterCountKey = PreferencesKeys.intKey("ar_enter_count");

    public final Context context;

    public EnterCounter(Context context) {
        this.context = context;
    }
}
