package com.alreno.aruler.presentation.camera

import android.content.Context
import androidx.core.content.FileProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import unnamed.ErrorReporter

/** LIVE: the preview runs; CAPTURING: a photo is being written; CAPTURED: the photo waits for retry or accept. */
enum class CameraMode { LIVE, CAPTURING, CAPTURED }

/** The capture screen's state; photoCount photos are taken, hints[currentIndex] tells which one is next. */
data class CameraCaptureState(
    val isInitialized: Boolean = false,
    val photoCount: Int = 0,
    val hints: List<String> = emptyList(),
    val currentIndex: Int = 0,
    val mode: CameraMode = CameraMode.LIVE,
    val acceptedPaths: List<String> = emptyList(),
    val acceptedUris: List<String> = emptyList(),
    val stagedPath: String? = null,
    val stagedUri: String? = null,
)

/** A photo file to be written, and the content URI it is handed on under. */
class CapturedPhoto(val file: File, val uri: String)

/** Where the photos go: the app's camera folder, shared through the app's FileProvider. */
class CameraEnvironment @Inject constructor(@ApplicationContext val context: Context) {
    fun newPhoto(): CapturedPhoto {
        val file = File(context.filesDir, "camera/photo_${System.currentTimeMillis()}.jpg")
        file.parentFile!!.mkdirs()
        return CapturedPhoto(file, FileProvider.getUriForFile(context, context.packageName + ".provider", file).toString())
    }
}

/** Null when there is no place for the photo. */
internal fun CameraCaptureViewModel.takeCapturedPhoto(): CapturedPhoto? = runCatching { environment.newPhoto() }.getOrNull()

/** A photo is accepted when its file was written. */
internal fun acceptCurrentPhotoAction(file: File): Boolean = file.isFile && file.length() > 0

internal fun deleteFiles(paths: List<String>) = paths.forEach { File(it).delete() }

internal fun pathExists(path: String): Boolean = File(path).exists()

/** A fresh session: the count and hints the opener passed, the preview live. */
internal fun CameraCaptureViewModel.prepareCamera(cause: Throwable?) {
    if (cause != null) ErrorReporter.report(cause)
    saveState(
        CameraCaptureState(
            isInitialized = true,
            photoCount = savedStateHandle.get<Int>("com.alreno.aruler.presentation.camera.extra.PHOTO_COUNT") ?: 0,
            hints = savedStateHandle.get<List<String>>("com.alreno.aruler.presentation.camera.extra.HINTS") ?: emptyList(),
        )
    )
}

/** Removes the photos of a session that ended without them. */
object ActivityStateFileRemoveTask {
    fun removePaths(paths: List<String>) = deleteFiles(paths)
}
