package unnamed;

import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.unity3d.ironsourceads.rewarded.RewardedAdLoader;

import java.util.Collections;
import java.util.List;

/**
 * Runs one of several deferred actions, chosen by kind. The payload type depends on kind: 0 a
 * Purchase, 1 a PendingAction, 2 the loader's argument, any other kind a String.
 */
public final class DispatchRunnable10 implements Runnable {
	public final int kind;
	public final Object payload;

	public DispatchRunnable10(Object payload, int kind) {
		this.kind = kind;
		this.payload = payload;
	}

	/**
	 * The manager is not kept; only the purchase is queued, as kind 0.
	 */
	public DispatchRunnable10(BillingManager manager, Purchase purchase) {
		this.kind = 0;
		this.payload = purchase;
	}

   @Override
   public final void run()
   {
      switch (this.kind) {
         case 0:
            List purchases = Collections.singletonList((Purchase)this.payload);
            BillingState.purchaseUpdated = true;
            PurchaseProcessor.process(purchases, true);
            break;
         case 1:
            PendingAction.execute((PendingAction)this.payload);
            break;
         case 2:
            RewardedAdLoader.b((com.ironsource.zb)this.payload);
            break;
         default:
            String userData = (String)this.payload;
            // Skipped once CrashShield has recorded this class. Any throwable inside is handed to
            // CrashShield instead of propagating.
            if (!CrashShield.crashingObjects.contains(com.facebook.appevents.d0.class)) {
               try {
                  // Initialization runs only while this flag is unset, and always before the
                  // preferences are read.
                  if (!com.facebook.appevents.d0.d.get()) {
                     com.facebook.appevents.d0.a.b();
                  }

                  SharedPreferences preferences = com.facebook.appevents.d0.c;
                  if (preferences == null) {
                     NullChecks.throwUninitialized("sharedPreferences");
                     throw null;
                  }

                  preferences.edit().putString("com.facebook.appevents.UserDataStore.internalUserData", userData).apply();
               } catch (Throwable e) {
                  CrashShield.handleThrowable(com.facebook.appevents.d0.class, e);
               }
            }
            break;
      }
   }
}
