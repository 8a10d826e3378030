/*
 * Drives the launch screen. onCreate takes the shared service manager from the application,
 * records where the app was started from, counts launches, and keeps the start button hidden with
 * a listener that only asks the user to wait. Each onResume checks the package name, permissions
 * and ARCore installation before starting a linear progress animation. In ad-free mode a timer
 * then swaps in the real start button; otherwise a ServiceStatusChecker polls the service and does
 * so. The button calls proceedWhenReady, whose callback moves to the next screen whether the
 * service reports ready or failed, and launchNextScreen's launched flag limits this to one launch.
 */
package com.alreno.aruler.start_screen;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.alreno.aruler.ARulerForPrimeRulerActivity;
import com.alreno.aruler.AppData;
import com.alreno.aruler.PermissionUtils;
import com.alreno.aruler.R;
import com.alreno.aruler.SelectUnitsActivity;
import com.alreno.aruler.service.ServiceManager;
import com.alreno.aruler.archive_custom.activities.ArchiveActivity;
import com.alreno.aruler.common.Logger;
import com.alreno.aruler.utils.DialogUtils;
import com.alreno.aruler.utils.MessageUtils;
import com.alreno.aruler.utils.ViewAnimUtils;
import com.alreno.aruler.help_activities.FullScreenActivity;

public class StartActivity extends FullScreenActivity {
	/**
	 * Passed to startProgressAnimation from onResume; onCreate sets it to 0, so the animation and
	 * the polling window end at once unless it is changed later.
	 */
	public int initialDelayMs=15000;
	public int defaultDelayMs=15000;

	private boolean installRequested;
	/**
	 * Set in onPause and cleared in onResume; ServiceStatusChecker skips showing the button while
	 * it is true.
	 */
	boolean paused = false;
	public Boolean pendingFlag = false;


	private ProgressBar loadingProgressBar;
	private ProgressBar preloadingProgressBar;
	private ProgressBar progressBarCentered;
	private View startButton;
	private ValueAnimator progressAnimator;
	/**
	 * Wall-clock time when polling started; ServiceStatusChecker measures elapsed time from it
	 * against animationDurationMs.
	 */
	long startTime;
	public Handler uiHandler;
	ServiceManager service;
	/**
	 * Starts at 15000 because defaultDelayMs is initialised first; only the polling path of
	 * startProgressAnimation overwrites it.
	 */
	long animationDurationMs = defaultDelayMs;

	/**
	 * Once the permission dialog has been shown, this keeps onResume from requesting permissions
	 * again.
	 */
	private boolean permissionDenied = false;
	/**
	 * Lets launchNextScreen start the next screen only once even when both clicks and service
	 * callbacks reach it; volatile makes the write visible to any thread reading the flag.
	 */
	volatile boolean launched = false;

	private void startProgressAnimation(long durationMs) {
		// In ad-free mode only the animation and a timer run, so animationDurationMs and startTime
		// stay untouched and the service is never polled; the timer then shows the start button.
		if (Logger.adMode == Logger.AdMode.ADFREE) {
			progressAnimator = ValueAnimator.ofFloat(0f, 1f);
			progressAnimator.setDuration(durationMs);
			progressAnimator.setInterpolator(new LinearInterpolator());
			progressAnimator.addUpdateListener((animation) -> {
				float value = (float) animation.getAnimatedValue();
				// Maps the 0..1 animated value onto 0..100, so 0.5 halfway through gives 50.
				loadingProgressBar.setProgress((int)(value * 100));
			});
			progressAnimator.start();
			uiHandler.postDelayed(() -> onPreloadFinished(), durationMs);
			return;
		}

		animationDurationMs = durationMs;

		progressAnimator = ValueAnimator.ofFloat(0f, 1f);
		progressAnimator.setDuration(animationDurationMs);
		progressAnimator.setInterpolator(new LinearInterpolator());
		progressAnimator.addUpdateListener((animation) -> {
			float value = (float) animation.getAnimatedValue();
			loadingProgressBar.setProgress((int)(value * 100));
		});
		progressAnimator.start();
		// Must be set before the checker's first run, which comes 1000 ms later.
		startTime = System.currentTimeMillis();
		uiHandler.postDelayed(new ServiceStatusChecker(this), 1000);
	}

	private void onStartClick(View v) {
		proceedWhenReady(uiHandler);
	}

	private void onPleaseWaitClick(View v) {
		MessageUtils.showMessage(this, R.string.please_wait);
	}

	private void showProgressBar() {
		progressBarCentered.setVisibility(View.VISIBLE);
	}

	private void hideProgressBar() {
		progressBarCentered.setVisibility(View.INVISIBLE);
	}

	private void onPermissionsDenied() {
		MessageUtils.showMessage(this, R.string.permissions_denied, Toast.LENGTH_LONG);
		finish();
	}

	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

		// Opening settings pauses this activity, so the grant is rechecked through runOnNextResume
		// when the user returns, and still-missing permissions end the activity.
		runOnNextResume(this::checkPermissionsGranted);
	}

	private void checkPermissionsGranted() {
		if (!PermissionUtils.hasPermissions(this)) {
			MessageUtils.showMessage(this, R.string.permissions_denied, Toast.LENGTH_LONG);
			finish();
		}
	}

	private void onPreloadFinished() {
		showStartButton(this::onStartClick);
	}

	/**
	 * Called from both start-button paths; because the callback treats failure like success, the
	 * user moves on as soon as the service reports either outcome.
	 */
	public void proceedWhenReady(Handler uiHandler) {
		uiHandler.removeMessages(0);
		service.setCallback(new ServiceManager.ServiceCallback() {
			@Override
			public void onServiceReady() {
				launchNextScreen();
				StartActivity.this.finish();
			}
			@Override
			public void onServiceFailed() {
				launchNextScreen();
				StartActivity.this.finish();
			}
		});
		service.start(this);
	}

	public void showStartButton(View.OnClickListener onClick) {
		ViewAnimUtils.fadeOut(preloadingProgressBar, 200);
		ViewAnimUtils.fadeIn(startButton, 400);

		// Replacing the listener drops the please-wait handler set in onCreate.
		startButton.setOnClickListener(onClick);

		// ValueAnimator.end jumps to the final value and notifies listeners, so the loading bar
		// lands on 100; the animator is still null if no animation has started yet.
		if (progressAnimator != null) {
			progressAnimator.end();
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.appInitialized = true;

		super.onCreate(savedInstanceState);

		AppData appData = (AppData) getApplication();
		service = appData.getServiceManager();

		permissionDenied = false;

		Logger.loadPrefs(this);
		if(!Logger.appInitialized)
			Logger.resetPrefs();

		Logger.checkAdState();

		uiHandler=new Handler();


		Logger.log("prime arulerp", "came_from (StartActivity) = " + cameFrom);
		Logger.log("prime arulerp", "came_from is null (StartActivity) = " + (cameFrom == null));
		if (cameFrom != null) {
			Logger.log("prime arulerp", "came_from is equal to 'null' (StartActivity) = " + cameFrom.contentEquals("null"));
		}

		// A cameFrom of "null" clears cameFromPrimeRuler, while "prime ruler" switches to ad-free
		// mode and copies the caller's rate-dialog, plus-button, ad-free and interstitial flags
		// from the intent extras, each defaulting to false.
		if (cameFrom.contentEquals("null")) {
			Logger.cameFromPrimeRuler = false;
		} else if (cameFrom.contentEquals("prime ruler")) {
			Logger.cameFromPrimeRuler = true;
			Logger.adMode = Logger.AdMode.ADFREE;

			Logger.log("prime arulerp", "onCreate (StartActivity) from Prime Ruler");

			Intent intent = getIntent();
			if (intent != null) {
				Logger.rateDialogWasShownOnce = intent.getBooleanExtra("primerulerRateDialogWasShownOnce", false);
				Logger.showPlusButton = intent.getBooleanExtra("primerulerShowPlusButton", false);
				Logger.adFree = intent.getBooleanExtra("primerulerAdFree", false);
				Logger.exitInterLoaded = intent.getBooleanExtra("primerulerExitInterLoaded", false);
			}

			Logger.log("prime arulerp", "wasshownonce " + Boolean.toString(Logger.rateDialogWasShownOnce));
			Logger.log("prime arulerp", "show plus " + Boolean.toString(Logger.showPlusButton));
			Logger.log("prime arulerp", "adfree " + Boolean.toString(Logger.adFree));

			// Launches from "prime ruler" keep their own stored counter: a stored 4 becomes 5 and
			// is written back.
			Logger.primeRulerStartsCount = Logger.getInt("app_starts_counter_from_primeruler", 0);
			Logger.primeRulerStartsCount++;
			Logger.putInt("app_starts_counter_from_primeruler", Logger.primeRulerStartsCount);
		}

		Logger.log("TEST", "came_from_primeruler = " + Logger.cameFromPrimeRuler);

		// Only launches not from "prime ruler" bump app_starts_counter.
		if (!Logger.cameFromPrimeRuler) {
			Logger.appStartsCounter = Logger.getInt("app_starts_counter", 0);
			Logger.appStartsCounter++;
			Logger.putInt("app_starts_counter", Logger.appStartsCounter);
		}

		// Zero makes the progress animation and the polling window end immediately when onResume
		// starts them.
		initialDelayMs = 0;
		Log.e("ads", "ad-free");

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.loading_activity);

		startButton = findViewById(R.id.get_started_btn);
		loadingProgressBar = findViewById(R.id.loading_pb);
		preloadingProgressBar = findViewById(R.id.preloading_pb);
		progressBarCentered = findViewById(R.id.progress_bar_centered);

		loadingProgressBar.setProgress(0);
		preloadingProgressBar.setVisibility(View.VISIBLE);
		// The button stays hidden, and a click only shows the please-wait message, until
		// showStartButton installs a real listener.
		startButton.setVisibility(View.INVISIBLE);
		startButton.setOnClickListener(this::onPleaseWaitClick);

		installRequested = false;

		logEvent("StartActivity_onCreate");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the back key keeps the user on this screen while loading.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(Logger.debugEnabled)
			Log.e("TEST", "onPause");
		// Marks the pause before messages are cleared and the animation is cancelled, so a checker
		// run that still fires leaves the button alone.
		paused = true;
		uiHandler.removeMessages(0);
		if (progressAnimator != null) {
			progressAnimator.cancel();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
		super.onRequestPermissionsResult(requestCode, permissions, results);

		if (Logger.debugEnabled)
			Log.e("TEST", "onRequestPermissionsResult + " + requestCode);
		// Only the request with code 1 that covers every required permission is handled.
		if (requestCode == 1 &&
				permissions.length == PermissionUtils.REQUIRED_PERMISSIONS.length) {
			if (!PermissionUtils.hasPermissions(this)) {
				// Set before the dialog so the resume that follows does not request permissions
				// again; the dialog either opens app settings or ends the activity.
				permissionDenied = true;
				DialogUtils.showConfirmDialog(
						this,
						this::openAppSettings,
						this::onPermissionsDenied,
						getBaseContext().getString(R.string.permissionsGoToSettings),
						false,
						getString(R.string.menu_settings)
				);
			}
		}
	}

	@Override
    protected void onResume() {
        super.onResume();

        hideProgressBar();

		// A package name other than com.alreno.aruler shows a centred long message and finishes
		// the activity.
		if (!getPackageName().contentEquals("com.alreno.aruler")) {
			MessageUtils.showMessage(StartActivity.this, R.string.pirate_version_launch_message, Toast.LENGTH_LONG, Gravity.CENTER);
			StartActivity.this.finish();
		}

		paused = false;

		// Ensure that the required permissions have already been granted.
		if (PermissionUtils.hasPermissions(this)) {

			// Ensure that Google Play Services for AR and ARCore device profile data are
			// installed and up to date.
			UnavailableException exception = null;
			String message = null;
			try {
				// The first call may prompt the user and return INSTALL_REQUESTED, which pauses
				// this activity; installRequested then makes later resumes call without prompting
				// again.
				switch (ArCoreApk.getInstance().requestInstall(this, !installRequested)) {
					case INSTALL_REQUESTED:
						installRequested = true;
						return;
					case INSTALLED:
						break;
				}
			} catch (UnavailableUserDeclinedInstallationException e) {
				// Display an appropriate message to the user and return gracefully.
				message = AppData.installDeclinedMessage;
				exception = e;
			} catch (UnavailableDeviceNotCompatibleException e) {
				// Display an appropriate message to the user and return gracefully.
				message = AppData.deviceNotCompatibleMessage;
				exception = e;
			}

			// A declined install or an incompatible device ends the activity with a long message
			// instead of starting the animation.
			if (message != null) {
				MessageUtils.showText(this, message, Toast.LENGTH_LONG);
				Logger.log("TEST", "Exception creating session", exception);
				finish();
				return;
			}

			Logger.loadPrefs(StartActivity.this);

			// Runs on every resume that passes the checks, restarting the animation that onPause
			// cancelled.
			startProgressAnimation(initialDelayMs);
		} else if(!permissionDenied) {
			PermissionUtils.requestPermissions(this);
		}
        if(Logger.debugEnabled)
            Log.e("TEST", "onResume");
    }


	public void launchNextScreen() {
		if (launched) return;
		launched = true;

		showProgressBar();

		// Clears the first-run flag both in memory and in stored preferences.
		Logger.firstRun = false;
		Logger.putBoolean("first run aruler", false);

		Intent intent;
		// Archive mode opens ARulerForPrimeRulerActivity when started from "prime ruler" and
		// ArchiveActivity otherwise; outside archive mode unit selection comes next.
		// FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to the new
		// activity, so a "prime ruler" caller gets its result from there.
		if(Logger.archiveMode) {
			if (Logger.cameFromPrimeRuler) {
				intent = new Intent(this, ARulerForPrimeRulerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				intent.putExtra("came from", "prime ruler");
				startActivity(intent);
			} else {
				intent = new Intent(this, ArchiveActivity.class);
				intent.putExtra("came from", StartActivity.class.getSimpleName());
				startActivity(intent);
			}
		}
		else {
			intent = new Intent(this, SelectUnitsActivity.class);
			if (Logger.cameFromPrimeRuler) {
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			}
			intent.putExtra("came from", StartActivity.class.getSimpleName());
			startActivity(intent);
		}

		// The service callback also finishes the activity after this returns.
		finish();
	}
}
