/*
 * Seeds defaults for missing saved-state keys, restores the camera screen after recreation, and
 * then either finishes with a result, keeps the restored state, or prepares the camera from
 * scratch. The whole sequence runs under initMutex, so concurrent callers are serialized, and the
 * isInitialized and isCompleted checks turn repeat calls into no-ops. A restored state is kept
 * only when the screen is not mid-capture and the CAMERA permission is granted. Every other path
 * ends in prepareCamera(null).
 */
package com.alreno.aruler.presentation.camera

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.sync.withLock

/**
 * Стартовая инициализация экрана камеры (выполняется под [CameraCaptureViewModel.initMutex]).
 *
 * Задача:
 *  - записать в SavedState значения по умолчанию для отсутствующих ключей,
 *  - восстановить состояние после process-death/recreate,
 *  - проверить готовность старта (разрешение CAMERA),
 *  - принять решение о завершении.
 */
internal suspend fun CameraCaptureViewModel.initializeCapture() {
    initMutex.withLock {
        // Returning from inside withLock still releases the mutex, so early exits cannot leave it
        // held.
        if (state.value.isInitialized) return
        if (isCompleted) return

        // Defaults are written only when the key is absent, so values that survived process death
        // are never overwritten; HINTS is seeded together with PHOTO_COUNT.
        if (!savedStateHandle.contains("com.alreno.aruler.presentation.camera.extra.PHOTO_COUNT")) {
            savedStateHandle["com.alreno.aruler.presentation.camera.extra.PHOTO_COUNT"] = 0
            savedStateHandle["com.alreno.aruler.presentation.camera.extra.HINTS"] = ArrayList<String>()
        }
        if (!savedStateHandle.contains("current_index")) {
            savedStateHandle["current_index"] = 0
            savedStateHandle["mode"] = "LIVE"
            savedStateHandle["accepted_paths"] = ArrayList<String>()
            savedStateHandle["accepted_uris"] = ArrayList<String>()
            savedStateHandle.set<String>("staged_path", null)
            savedStateHandle.set<String>("staged_uri", null)
        }

        val restored = restoreState()
        // Checked again after restoreState, so a completion flagged during restore stops here
        // before any effect is sent.
        if (isCompleted) return

        if (restored != null) {
            val photoCount = restored.photoCount
            val acceptedPaths = restored.acceptedPaths
            // A CAPTURING mode or a missing permission skips this branch and falls through to
            // prepareCamera(null).
            if (restored.mode != CameraMode.CAPTURING &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            ) {
                // Все снимки уже приняты — экран можно сразу завершить с результатом.
                if (acceptedPaths.size == photoCount && photoCount > 0) {
                    saveState(restored)
                    isCompleted = true
                    sendEffect(CameraAction.FinishSuccess(photoCount, restored.acceptedUris))
                    return
                }
                saveState(restored)
                return
            }
        }
        prepareCamera(null)
    }
}
