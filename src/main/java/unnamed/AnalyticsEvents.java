package unnamed;

import android.os.Bundle;

import java.util.Map;

/** Logs an event whose parameters are given as a map of strings. */
public final class AnalyticsEvents {
    public static void logEvent(String name, Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        AnalyticsLogger.logEvent(bundle, name);
    }
}
