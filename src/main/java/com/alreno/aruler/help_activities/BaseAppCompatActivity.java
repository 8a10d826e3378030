/*
 * Base activity that connects each screen to shared app services and storage. It applies the
 * chosen locale, builds the app's directory paths and the analytics handles on creation, and runs
 * registered callbacks on resume and destroy. An analytics listener is registered only while the
 * activity is resumed. It also offers throttled posting of delayed work on the calling thread's
 * Looper.
 */
package com.alreno.aruler.help_activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alreno.aruler.AppData;
import com.tenjin.android.TenjinSDK;

import java.util.ArrayList;

import unnamed.Action2;
import unnamed.AnalyticsBus;
import unnamed.AnalyticsEvent;
import unnamed.AppStorage;
import unnamed.ArCoreInitializer;
import unnamed.ActivityListener;
import unnamed.BuildFlags;
import unnamed.DataStore;
import unnamed.FileUtils;
import unnamed.LocaleWrapper;
import unnamed.PathJoiner;
import unnamed.StringConcat;
import unnamed.TenjinContextProvider;
import unnamed.TenjinTracker;

public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Taken from the AppData application object in onCreate, so this field and dataStore are null
     * before that runs.
     */
    public ArCoreInitializer settings;

    public DataStore dataStore;

    /**
     * Run in insertion order on every onResume; null entries are skipped.
     */
    public final ArrayList<Action2> resumeCallbacks = new ArrayList<>();

    /**
     * Run after super.onDestroy in insertion order; null entries are skipped.
     */
    public final ArrayList<Action2> destroyCallbacks = new ArrayList<>();

    public static final int DEFAULT_MODE = 0;

    public FirebaseAnalytics analytics;

    public TenjinTracker tenjin;

    /**
     * Each screen shows the language chosen in the app.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tenjin = new TenjinTracker(this, new TenjinContextProvider(this));
        settings = ((AppData) getApplication()).arCoreInitializer;
        dataStore = ((AppData) getApplication()).dataStore;
        // The preferences are read here and read again on every onResume.
        BuildFlags.preferences = this.getSharedPreferences("mysettings aruler", 0);
        String intDir = AppStorage.resolveRoot(this, this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS));
        AppStorage.rootPath = intDir;
        String arulerDir = PathJoiner.join(intDir, "/ARuler/");
        String projectsDir = StringConcat.build(new StringBuilder(), arulerDir, "Projects/");
        // Only intDir, Recent, Temp and PDF are passed to ensureDir.
        FileUtils.ensureDir(intDir);
        AppStorage.appDir = arulerDir; // all sub-directories are made relative to this directory
        AppStorage.projectsDir = projectsDir;
        AppStorage.recentDir = StringConcat.build(new StringBuilder(), projectsDir, "Recent/");
        FileUtils.ensureDir(AppStorage.recentDir);
        AppStorage.tempDir = StringConcat.build(new StringBuilder(), arulerDir, "Temp/");
        FileUtils.ensureDir(AppStorage.tempDir);
        AppStorage.tempImagePath = StringConcat.build(new StringBuilder(), AppStorage.tempDir, "temp.jpg");
        // This path and the following ones read AppStorage.appDir, so appDir has to be assigned
        // above first.
        AppStorage.tempVideoPath = StringConcat.build(new StringBuilder(), AppStorage.appDir, "Temp/video.mp4");
        AppStorage.tempDataPath = StringConcat.build(new StringBuilder(), AppStorage.appDir, "Temp/temp_data.txt");
        AppStorage.pdfDir = StringConcat.build(new StringBuilder(), AppStorage.appDir, "PDF/");
        FileUtils.ensureDir(AppStorage.pdfDir);
        AppStorage.rateFile = StringConcat.build(new StringBuilder(), AppStorage.appDir, "Rate.txt");
        AppStorage.rateFileAlt = StringConcat.build(new StringBuilder(), AppStorage.appDir, "Rate.txt");

        // Analytics handle used by logEvent; it stays null until onCreate runs.
        analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Action2 callback : destroyCallbacks) {
            if (callback != null) callback.run();
        }
    }

    public volatile boolean throttleBusy = false;
    public long lastPostTime = System.currentTimeMillis();

    /**
     * Runs the work after delay ms. If an earlier post is still pending and less than 600 ms have
     * passed since it was made, the call is dropped rather than queued. For example, after a post
     * at 0 ms with delay 85, a call at 50 ms is ignored, while one at 100 ms goes through because
     * the flag cleared at 85 ms.
     */
    public final void postThrottled(long delay, Runnable something_to_do) {
        boolean expired = System.currentTimeMillis() - lastPostTime > 600L;
        if (throttleBusy && !expired) return;
        throttleBusy = true;
        lastPostTime = System.currentTimeMillis();
        new Handler().postDelayed(() -> {
            throttleBusy = false;
            something_to_do.run();
        }, delay);
    }

    public final void postQuick(Runnable something_to_do) {
        postThrottled(85, something_to_do);
    }

    public boolean pendingFlag = false;

    public final ActivityListener lifecycleListener = new ActivityListener(this);

    public void onAnalyticsEvent(AnalyticsEvent event) {
    }

    /**
     * Any exception from the analytics call is printed and swallowed.
     */
    public final void logEvent(String eventName) {
        try {
            analytics.logEvent(eventName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconnects the Tenjin SDK only once a customer user id has been set.
        if (tenjin != null) {
            TenjinSDK sdk = tenjin.sdk;
            if (sdk.getCustomerUserId() != null) sdk.connect();
        }
        BuildFlags.preferences = this.getSharedPreferences("mysettings aruler", 0);
        BuildFlags.apply(this);
        for (Action2 callback : resumeCallbacks) {
            if (callback != null) callback.run();
        }
        // Paired with the removal in onPause, so the listener receives events only while this
        // activity is resumed.
        AnalyticsBus.register(lifecycleListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        AnalyticsBus.listeners.remove(lifecycleListener);
    }
}
