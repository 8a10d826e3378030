package unnamed;

import android.app.Activity;

/**
 * Asks to unlock a paid tool or feature. An unlocked one runs onUnlocked at once; a locked one opens
 * the paywall (its source the tool's name) and stays locked until a purchase.
 */
public final class FeatureGate {
    private FeatureGate() {
    }

    public static void request(Activity activity, RulerType type, Runnable onUnlocked, Runnable onRewarded, ArCoreInitializer ads) {
        if (!type.isToolLocked()) {
            onUnlocked.run();
            return;
        }
        activity.startActivity(UnlockIntents.create(activity, type.name()));
    }
}
