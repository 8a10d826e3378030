/*
 * Hosts the camera capture screen in Compose and sends back presses to the view model as
 * BackClick. The view model comes lazily from this activity's store, and onCreate touches it first
 * so onDestroy reaches the same instance. When the activity finishes for good and the model is not
 * busy, onDestroy collects the session's paths, marks the model busy so a repeat call skips
 * cleanup, saves an empty CameraCaptureState and deletes those paths in a coroutine.
 */
package com.alreno.aruler.presentation.camera

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelLazy
import com.alreno.aruler.presentation.LocalizedComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.CameraCaptureContent
import unnamed.ComposeHost
import unnamed.WindowFlags

@AndroidEntryPoint(LocalizedComponentActivity::class)
class CameraCaptureActivity : Hilt_CameraCaptureActivity() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    /**
     * Resolves on first access through this activity's store, default factory and default creation
     * extras.
     */
    private val viewModelLazy = ViewModelLazy(
        CameraCaptureViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras },
    )

    private val viewModelProperty
        get() = viewModelLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched here, as onDestroy runs after the view model store is cleared, where a fetch
        // would make a new view model without this session's photos.
        val captureViewModel = viewModelProperty
        onBackPressedDispatcher
            .addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        captureViewModel.onIntent(CameraEvent.BackClick)
                    }
                },
            )

        ComposeHost.setContent(this) {
            CameraCaptureContent(this)
        }
    }

    override fun onDestroy() {
        val captureViewModel = viewModelProperty

        // On a configuration change isFinishing is false, so the photos and state survive for the
        // recreated activity.
        if (isFinishing && !captureViewModel.isBusy) {
            val pathsToRemove = captureViewModel.collectPaths()
            captureViewModel.isBusy = true
            captureViewModel.saveState(CameraCaptureState())
            // A standalone scope not tied to this activity, so the removal is not cancelled when
            // the activity is destroyed.
            CoroutineScope(Dispatchers.Main)
                .launch {
                    ActivityStateFileRemoveTask.removePaths(pathsToRemove)
                }
        }

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        WindowFlags.setFlags(window, 4)
    }
}
