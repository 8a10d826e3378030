/*
 * Serves two callbacks over one target. score rates an EventRecord against a FormatHolder target,
 * and onEventsLoaded passes the loaded events and a TenjinSDK target to TenjinSDK.a. Each instance
 * therefore works only for the role whose cast matches its target.
 */
package unnamed;

import com.tenjin.android.TenjinSDK;
import com.tenjin.android.store.TenjinDatasource;

import java.util.List;

public final class TenjinEventsCallback implements EventDataSource.Scorer, TenjinDatasource.TenjinCallback {
    public final Object target;

    public TenjinEventsCallback(Object tenjinSDK) {
        target = tenjinSDK;
    }

    @Override
    public int score(Object event) {
        FormatHolder holder = (FormatHolder) target;
        EventRecord eventRecord = (EventRecord) event;

        String eventName = eventRecord.name;

        boolean matchesEventName = eventName.equals(holder.name);

        // The name must equal the holder's name or its alternative name; otherwise the format
        // checks are skipped and 0 is returned.
        if (matchesEventName || eventName.equals(EventDataSource.alternativeNameOf(holder))) {
            boolean formatMatches = eventRecord.matchesFormat(holder, false);
            // Return 1 only if eventRecord passes both checks
            int result = (formatMatches && eventRecord.supportsFormat(holder)) ? 1 : 0;
            return result;
        } else {
            return 0;
        }
    }

    @Override
    public void onEventsLoaded(List list) {
        TenjinSDK.a((TenjinSDK) target, list);
    }
}
