/*
 * Drives a multi-photo camera session in which UI events arrive through onIntent and are handled
 * one at a time under a mutex. The handlers move a CameraCaptureState through the LIVE, CAPTURING
 * and CAPTURED modes. Every state change goes through saveState, which publishes it on state and
 * mirrors each field into the SavedStateHandle so restoreState can rebuild it. One-off
 * instructions to the screen travel as CameraAction values over a channel exposed as events. The
 * session ends either through finishSession, which deletes every collected photo and cancels, or
 * through acceptStaged once photoCount photos are accepted.
 */
package com.alreno.aruler.presentation.camera

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import unnamed.ErrorReporter

@HiltViewModel
class CameraCaptureViewModel @Inject constructor(
    val savedStateHandle: SavedStateHandle,
    val environment: CameraEnvironment
) : ViewModel() {
    private val mutableState = MutableStateFlow(CameraCaptureState())
    val state: StateFlow<CameraCaptureState> = mutableState.asStateFlow()
    private val intents = Channel<CameraAction>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each action to a single collector, and BUFFERED lets sends queue until
     * the buffer fills.
     */
    val events = intents.receiveAsFlow()
    /**
     * Serialises onIntent handlers, so one event's handler finishes before the next one starts.
     */
    private val mutex = Mutex()

    // Set once the session has ended; every later event is ignored.
    var isBusy = false

    /** Initialisation runs once, under this lock. */
    val initMutex = Mutex()
    /** Set once the screen has finished with the photos restored. */
    var isCompleted = false
    val context: Context get() = environment.context

    /**
     * Each event launches its own coroutine, but the mutex makes the handlers run one after
     * another, so each handler sees the state left by the previous one.
     */
    fun onIntent(event: CameraEvent) {
        viewModelScope.launch {
            mutex.withLock {
                if (isBusy) return@withLock
                when (event) {
                    CameraEvent.ShutterClick -> startCapture()
                    CameraEvent.RetryClick -> discardStaged()
                    CameraEvent.AcceptClick -> acceptStaged()
                    CameraEvent.BackClick -> finishSession(cause = null)
                    is CameraEvent.CapturedPreviewError -> reportError(event.throwable)
                    is CameraEvent.CameraBindError -> finishSession(event.throwable)
                    is CameraEvent.CaptureError ->
                        handleSaveError(event.file, event.throwable)

                    is CameraEvent.ImageSaved ->
                        onPhotoCaptured(event.file)

                    CameraEvent.CaptureUnavailable -> finishSession(cause = null)
                }
            }
        }
    }

    /**
     * Reached from ImageSaved, and only a CAPTURING state accepts it, so a stray or repeated save
     * report is ignored. A file that exists moves the session to CAPTURED for review, while a
     * missing file cancels the session.
     */
    private suspend fun onPhotoCaptured(file: File) {
        val state = mutableState.value
        if (state.mode != CameraMode.CAPTURING) return
        val isValid = withContext(Dispatchers.IO) { file.exists() }
        if (isValid) {
            if (isBusy) return
            saveState(state.copy(mode = CameraMode.CAPTURED))
            return
        }
        withContext(Dispatchers.IO) { file.delete() }
        finishSession(cause = null)
    }

    /**
     * Suspends while the channel buffer is full, which keeps the intent mutex held when the call
     * comes from a handler.
     */
    suspend fun sendEffect(action: CameraAction) {
        intents.send(action)
    }

    private suspend fun deleteStagedFiles() {
        // Paths are collected before the state is replaced, because the replacement overwrites the
        // handle entries that collectPaths reads.
        val paths = collectPaths()
        withContext(Dispatchers.IO) {
            deleteFiles(paths)
        }
        saveState(CameraCaptureState())
    }

    // Every photo path known to this session, from the live state and the saved state.
    fun collectPaths(): List<String> {
        val state = mutableState.value
        // The staged path usually sits in both the live state and the handle, and distinct keeps
        // it only once.
        val stagedPaths = listOfNotNull(state.stagedPath, savedStateHandle.get<String>(KEY_STAGED_PATH))
        return (
            (savedStateHandle.get<List<String>>(KEY_ACCEPTED_PATHS) ?: emptyList()) +
                state.acceptedPaths +
                stagedPaths
            ).distinct()
    }

    /**
     * Deletes the staged photo, clears the staged fields and ends the session, with finishSession
     * reporting the throwable.
     */
    private suspend fun reportError(throwable: Throwable?) {
        mutableState.value.stagedPath?.let {
            withContext(Dispatchers.IO) { deleteFiles(listOf(it)) }
        }
        if (isBusy) return
        saveState(mutableState.value.copy(stagedPath = null, stagedUri = null))
        finishSession(throwable)
    }

    /**
     * Unlike reportError, this deletes the file carried by the event rather than the staged path
     * held in state.
     */
    private suspend fun handleSaveError(file: File, throwable: Throwable?) {
        withContext(Dispatchers.IO) { file.delete() }
        if (isBusy) return
        saveState(mutableState.value.copy(stagedPath = null, stagedUri = null))
        finishSession(throwable)
    }

    private suspend fun finishSession(cause: Throwable?) {
        if (isBusy) return
        if (cause != null) ErrorReporter.report(cause)
        // isBusy is set before the deletion and the FinishCanceled send, so every event handled
        // after this one returns early in onIntent.
        isBusy = true
        deleteStagedFiles()
        sendEffect(CameraAction.FinishCanceled)
    }

    private suspend fun startCapture() {
        val startedFromState = mutableState.value
        // Switching to CAPTURING before the IO call means a later ShutterClick fails this LIVE
        // check, and a null capture cancels the session.
        if (startedFromState.mode != CameraMode.LIVE) return
        saveState(startedFromState.copy(mode = CameraMode.CAPTURING))
        val capture = withContext(Dispatchers.IO) {
            takeCapturedPhoto()
        } ?: run {
            finishSession(cause = null)
            return
        }
        // If the session has already ended, the new file is deleted instead of being staged.
        if (isBusy) {
            withContext(Dispatchers.IO) { capture.file.delete() }
            return
        }
        // The staged path and uri are saved before CapturePhoto is sent, so a later AcceptClick or
        // RetryClick can find them.
        saveState(mutableState.value.copy(stagedPath = capture.file.absolutePath, stagedUri = capture.uri))
        sendEffect(CameraAction.CapturePhoto(capture.file))
    }

    private suspend fun discardStaged() {
        val startedFromState = mutableState.value
        // Only a photo under review can be retaken. Its file is deleted and the mode returns to
        // LIVE with currentIndex unchanged, so the same slot is shot again.
        if (startedFromState.mode != CameraMode.CAPTURED) return
        startedFromState.stagedPath?.let {
            withContext(Dispatchers.IO) {
                deleteFiles(listOf(it))
            }
        }
        if (isBusy) return
        saveState(
            startedFromState.copy(
                mode = CameraMode.LIVE,
                stagedPath = null,
                stagedUri = null
            )
        )
    }

    private suspend fun acceptStaged() {
        val startedFromState = mutableState.value
        if (startedFromState.mode != CameraMode.CAPTURED) return
        // A missing staged path or uri, or a false result from acceptCurrentPhotoAction, cancels
        // the whole session.
        val stagedPath = startedFromState.stagedPath ?: run {
            finishSession(cause = null)
            return
        }
        val stagedUri = startedFromState.stagedUri ?: run {
            finishSession(cause = null)
            return
        }
        val stagedFile = File(stagedPath)
        val accepted = withContext(Dispatchers.IO) {
            acceptCurrentPhotoAction(stagedFile)
        }
        if (!accepted) {
            finishSession(cause = null)
            return
        }
        if (isBusy) return

        val acceptedPaths = startedFromState.acceptedPaths + stagedPath
        val acceptedUris = startedFromState.acceptedUris + stagedUri
        // Example: with photoCount 3 and one photo already accepted, acceptedUris grows to 2,
        // which differs from 3. So currentIndex becomes 2 and the camera returns to LIVE for the
        // next photo.
        if (acceptedUris.size != startedFromState.photoCount) {
            saveState(
                startedFromState.copy(
                    currentIndex = acceptedUris.size,
                    mode = CameraMode.LIVE,
                    acceptedPaths = acceptedPaths,
                    acceptedUris = acceptedUris,
                    stagedPath = null,
                    stagedUri = null
                )
            )
            return
        }

        // All requested photos are taken: the session ends with the accepted results.
        saveState(
            startedFromState.copy(
                acceptedPaths = acceptedPaths,
                acceptedUris = acceptedUris,
                stagedPath = null,
                stagedUri = null
            )
        )
        // isBusy blocks further events, and FinishSuccess carries the count and every accepted
        // uri.
        isBusy = true
        sendEffect(CameraAction.FinishSuccess(startedFromState.photoCount, acceptedUris))
    }

    /**
     * Lists are copied into ArrayList and the mode is stored by its name, so each value is a type
     * the handle can persist.
     */
    fun saveState(state: CameraCaptureState) {
        mutableState.value = state
        savedStateHandle[KEY_PHOTO_COUNT] = state.photoCount
        savedStateHandle[KEY_HINTS] = ArrayList(state.hints)
        savedStateHandle[KEY_CURRENT_INDEX] = state.currentIndex
        savedStateHandle[KEY_MODE] = state.mode.name
        savedStateHandle[KEY_ACCEPTED_PATHS] = ArrayList(state.acceptedPaths)
        savedStateHandle[KEY_ACCEPTED_URIS] = ArrayList(state.acceptedUris)
        savedStateHandle[KEY_STAGED_PATH] = state.stagedPath
        savedStateHandle[KEY_STAGED_URI] = state.stagedUri
    }

    // Rebuilds the state from the saved handle; null when it is missing or inconsistent.
    suspend fun restoreState(): CameraCaptureState? {
        val photoCount = savedStateHandle.get<Int>(KEY_PHOTO_COUNT) ?: 0
        val hints = savedStateHandle.get<List<String>>(KEY_HINTS) ?: emptyList()
        val currentIndex = savedStateHandle.get<Int>(KEY_CURRENT_INDEX) ?: 0
        val mode = runCatching {
            CameraMode.valueOf(savedStateHandle.get<String>(KEY_MODE).orEmpty())
        }.getOrNull() ?: return null
        val acceptedPaths = savedStateHandle.get<List<String>>(KEY_ACCEPTED_PATHS) ?: emptyList()
        val acceptedUris = savedStateHandle.get<List<String>>(KEY_ACCEPTED_URIS) ?: emptyList()
        val stagedPath = savedStateHandle.get<String>(KEY_STAGED_PATH)
        val stagedUri = savedStateHandle.get<String>(KEY_STAGED_URI)
        // Example: photoCount 2 allows currentIndex 0 or 1 and at most two accepted uris, so a
        // saved currentIndex of 2 makes the restore fail.
        if (photoCount <= 0 || currentIndex !in 0 until photoCount || acceptedUris.size > photoCount) return null
        // Accepted paths and uris must pair up one to one, and every accepted file must still
        // exist.
        if (acceptedPaths.size != acceptedUris.size || !withContext(Dispatchers.IO) { acceptedPaths.all(::pathExists) }) return null
        // A staged path needs a non-blank uri and an existing file, while a staged uri without a
        // path is let through.
        if (stagedPath != null && (stagedUri.isNullOrBlank() || !withContext(Dispatchers.IO) { pathExists(stagedPath) })) return null
        return CameraCaptureState(true, photoCount, hints, currentIndex, mode, acceptedPaths, acceptedUris, stagedPath, stagedUri)
    }

    init {
        // Startup is launched without taking the intent mutex.
        viewModelScope.launch { initializeCapture() }
    }

    private companion object {
        /**
         * Keys under which saveState mirrors each field, and which collectPaths and restoreState
         * read back.
         */
        const val KEY_PHOTO_COUNT = "com.alreno.aruler.presentation.camera.extra.PHOTO_COUNT"
        const val KEY_HINTS = "com.alreno.aruler.presentation.camera.extra.HINTS"
        const val KEY_CURRENT_INDEX = "current_index"
        const val KEY_MODE = "mode"
        const val KEY_ACCEPTED_PATHS = "accepted_paths"
        const val KEY_ACCEPTED_URIS = "accepted_uris"
        const val KEY_STAGED_PATH = "staged_path"
        const val KEY_STAGED_URI = "staged_uri"
    }
}
