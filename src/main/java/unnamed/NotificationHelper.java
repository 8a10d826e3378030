/*
 * Looks up the platform notification manager from the given context once, at construction, and
 * keeps both for callers.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;

/**
 * Holds a context and its notification manager.
 *
 */
public final class NotificationHelper {

   public final Context applicationContext;
   public final NotificationManager notificationManager;

   static {
      new HashSet<>();
   }

   public NotificationHelper(Context context) {
      // Stored as given, with no call to getApplicationContext.
      this.applicationContext = context;
      this.notificationManager = (NotificationManager) this.applicationContext.getSystemService(
            Context.NOTIFICATION_SERVICE);
   }
}
