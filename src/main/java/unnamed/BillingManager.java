/*
 * Connects a Play Billing client for an activity, reads the user's existing subscriptions and
 * one-time purchases, and applies them through BuildFlags.setNewBillingPurchases while setting
 * BillingFlags.purchasesChecked. connectForFullScreen builds the client and hands off to
 * startConnection2, which queries both product types. connectForActivity builds the client the
 * same way but only opens the connection. onPurchaseCompleted logs, applies and acknowledges a
 * single new purchase. Each connect call registers disconnect on the activity's destroyCallbacks,
 * so the connection and any retries posted to the two handlers end with the activity.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.alreno.aruler.ar.ARulerMainUIActivity;
import com.alreno.aruler.archive_custom.activities.ArchiveActivity;
import com.alreno.aruler.help_activities.BaseAppCompatActivity;
import com.alreno.aruler.help_activities.FullScreenActivity;
import com.alreno.aruler.monetization.ConsentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * BillingManager — connects an activity to Google Play Billing and applies
 * the user's purchases.
 */
public final class BillingManager {

    // ─── Shared ────────────────────────────────────────────────────────────────

    public final Handler mainHandler   = new Handler();

    /**
     * Built by connectForFullScreen or connectForActivity and null until one of them runs, so
     * acknowledgeThen and startConnection2 need a connect call first; disconnect ends its
     * connection but keeps the reference.
     */
    public BillingClient billingClient;

    /** Non-null analytics suffix ("_main_ui", "_consent", "_archive"); null = no analytics. */
    public String analyticsSuffix;

    /**
     * Set as the purchases listener of every client this manager builds, and given this manager so
     * it can reach its state.
     */
    public final PurchaseUpdateListener purchasesListener = new PurchaseUpdateListener(this);

    // ─── Connection state ──────────────────────────────────────────────────────

    public final BillingHost host;
    public BillingRequest pendingCallback = null;
    /**
     * Kept apart from mainHandler; disconnect removes everything posted to either one.
     */
    public final Handler delayHandler = new Handler();

    /** An activity that checks purchases through an injected BillingManager. */
    public abstract static class BillingHostActivity extends FullScreenActivity implements BillingHost {
        @Override
        public void observe(LifecycleObserver observer) {
            // Attaching the observer to this activity's lifecycle means it receives that
            // activity's lifecycle events, which is how this class satisfies BillingHost.
            getLifecycle().addObserver(observer);
        }
    }

    // ─── Construction ──────────────────────────────────────────────────────────

    public BillingManager(final BillingHost host) {
        this.host = host;
    }

    // ─── Static helpers ────────────────────────────────────────────────────────

    public static boolean containsIgnoreCase(String target, List<String> list) {
        // Linear scan; an empty list gives false, a null target never matches, and a null element
        // in the list would throw on equalsIgnoreCase.
        for (String s : list) if (s.equalsIgnoreCase(target)) return true;
        return false;
    }

    /** True for a one-time product bought less than a day ago. */
    public static boolean isRecentOneTimePurchase(final Purchase p) {
        // 86400000 ms is 24 hours, so a purchase 3,600,000 ms old passes and one 90,000,000 ms old
        // fails; the product check is an exact, case-sensitive List.contains and must also hold.
        return p.getProducts().contains("com.alreno.aruler.onetime")
                && new Date().getTime() - p.getPurchaseTime()
                        < 86400000L;
    }

    /**
     * Gives the analytics suffix onPurchaseCompleted appends to event names; any other activity
     * type yields null, which turns that logging off.
     */
    public static String activityTag(final BaseAppCompatActivity activity) {
        if (activity instanceof ARulerMainUIActivity) return "_main_ui";
        if (activity instanceof ConsentActivity)      return "_consent";
        if (activity instanceof ArchiveActivity)      return "_archive";
        return null;
    }

    // ─── Acknowledge ───────────────────────────────────────────────────────────

    public void acknowledgeThen(final Purchase p, final Runnable next) {
        // An already-acknowledged purchase runs next at once; otherwise next runs in the
        // acknowledge callback whatever its BillingResult, so a failed acknowledgement still
        // continues.
        if (!p.isAcknowledged()) {
            billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(),
                    billingResult -> next.run());
        } else {
            next.run();
        }
    }

    // ─── Stop connection ───────────────────────────────────────────────────────

    public void disconnect() {
        // Removing every callback and message from both handlers cancels startConnection2's
        // pending 1-second retries, so no retry reconnects after the activity is destroyed.
        pendingCallback = null;
        mainHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        // Skipped when no connect call has built a client yet.
        if (billingClient != null) billingClient.endConnection();
    }

    // ─── New purchases ─────────────────────────────────────────────────────────

    public void onPurchaseCompleted(final Purchase p, final String suffix) {
        // The event name is the caller's suffix followed by the activity tag, e.g. "purchase" in
        // ArchiveActivity gives "purchase_archive"; with no tag nothing is logged.
        if (analyticsSuffix != null) {
            AnalyticsLogger.logEvent(new Bundle(), suffix + analyticsSuffix);
        }
        List<Purchase> purchases = Collections.singletonList(p);
        BillingFlags.purchasesChecked = true;
        // The purchase is applied before it is acknowledged, and with true, whereas the restored
        // purchases in checkCompletion pass false.
        BuildFlags.setNewBillingPurchases(purchases, true);
        acknowledgeThen(p, new AcknowledgeCallback());
    }

    // ─── Connect + query purchases ─────────────────────────────────────────────

    /**
     * Starts the Billing connection for a {@link FullScreenActivity}.
     */
    public void connectForFullScreen(final FullScreenActivity activity) {
        // Registered before the client exists so the connection and retries are torn down when the
        // activity is destroyed.
        activity.destroyCallbacks.add(this::disconnect);
        analyticsSuffix = activityTag(activity);
        // Pending purchases are enabled for one-time products only, and purchase updates go to
        // purchasesListener.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts().build())
                .setListener(purchasesListener)
                .build();
        // A null onComplete makes startConnection2 retry every second until setup succeeds and a
        // purchase is found.
        startConnection2(null);
    }

    /**
     * On a successful setup, subscriptions and in-app purchases are queried in parallel, each
     * listener receiving this PurchaseQuery, whose checkCompletion acts once subsQueried and
     * inAppQueried are both set. If setup fails or everything comes back empty, a given onComplete
     * runs once; otherwise the whole attempt is posted again on mainHandler after 1,000 ms,
     * looping until a purchase appears or disconnect removes the post.
     */
    public void startConnection2(@Nullable final Runnable onComplete) {
        billingClient.startConnection(new PurchaseQuery() {
            // A dropped service connection is ignored here; no reconnect is started.
            @Override public void onBillingServiceDisconnected() {}

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Queries need both an OK setup response and a non-null client.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && billingClient != null) {
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.SUBS).build(),
                            new SubsPurchasesListener(this));
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP).build(),
                            new InAppPurchasesListener(this));
                } else {
                    if (onComplete != null) {
                        onComplete.run();
                    } else {
                        mainHandler.postDelayed(() -> startConnection2(onComplete), 1_000);
                    }
                }
            }

            /** Runs once both purchase queries have answered. */
            @Override
            public void checkCompletion() {
                // The first of the two query answers returns here without effect; only the second
                // proceeds.
                if (subsQueried && inAppQueried) {
                    // pendingPurchases count toward this check, so a pending purchase alone stops
                    // the retry even though it is not in the list applied below.
                    if (subsPurchases.isEmpty() && inAppPurchases.isEmpty() && pendingPurchases.isEmpty()) {
                        if (onComplete != null) {
                            onComplete.run();
                        } else {
                            mainHandler.postDelayed(() -> startConnection2(onComplete), 1_000);
                        }
                    } else {
                        // Subscriptions come first, then in-app purchases, in one list.
                        ArrayList<Purchase> all = new ArrayList<>(subsPurchases);
                        all.addAll(inAppPurchases);
                        BillingFlags.purchasesChecked = true;
                        BuildFlags.setNewBillingPurchases(all, false);
                    }
                }
            }
        });
    }

    // ─── Connect without querying purchases ────────────────────────────────────

    /**
     * Connects Billing for the given activity without querying existing purchases.
     */
    public void connectForActivity(final BaseAppCompatActivity activity) {
        activity.destroyCallbacks.add(this::disconnect);
        analyticsSuffix = activityTag(activity);
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts().build())
                .setListener(purchasesListener)
                .build();
        // NoOpBillingStateListener means no purchases are queried and a failed setup is not
        // retried; the client only serves purchase updates and acknowledgements.
        billingClient.startConnection(new NoOpBillingStateListener());
    }


}
