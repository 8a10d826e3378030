package ar

import android.graphics.PointF
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.google.ar.core.Frame
import com.google.ar.core.Plane
import com.google.ar.core.Pose
import com.google.ar.core.TrackingState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import tracking.DefaultTrackers

/** The AR onboarding's events. */
class OnboardingArAnalytics {
    fun logEvent(name: String, target: DefaultTrackers = DefaultTrackers) = target.track(name, Bundle())

    /** An event with the time since the onboarding started, in milliseconds, where known. */
    fun sendEvent(name: String, elapsed: Long?) =
        DefaultTrackers.track(name, Bundle().apply { elapsed?.let { putLong("time", it) } })
}

/**
 * Practice on a plane: the camera looks for the floor; once it is found, a tap on it places a marker there.
 * Frames come from the render loop, taps from the screen; a tap is taken with the next frame's hit test.
 */
open class OnboardingArViewModel : ViewModel() {
    enum class Step { FIND_FLOOR, PLACE_MARKER, DONE }

    /** The marker on the floor: its pose and its radius in metres. */
    class Marker(val pose: Pose, val size: Float)

    data class State(val step: Step = Step.FIND_FLOOR, val marker: Marker? = null)

    val analytics = OnboardingArAnalytics()
    var isArStarted = false
    var isFinished = false
    var wasPaused = false

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    @Volatile
    private var pendingTap: PointF? = null

    fun currentState() = _state.value

    fun onTap(x: Float, y: Float) {
        pendingTap = PointF(x, y)
    }

    fun onFrame(frame: Frame, planeList: List<Plane>, surfaceWidth: Float, surfaceHeight: Float) {
        isArStarted = true
        val floorFound = planeList.any { it.isFloor() }
        if (currentState().step == Step.FIND_FLOOR && floorFound) _state.value = State(Step.PLACE_MARKER)

        val tap = pendingTap ?: return
        pendingTap = null
        // Only a tap inside the surface that hits the floor counts.
        if (currentState().step == Step.FIND_FLOOR || tap.x !in 0f..surfaceWidth || tap.y !in 0f..surfaceHeight) return
        val hit = frame.hitTest(tap.x, tap.y).firstOrNull { (it.trackable as? Plane)?.isFloor() == true } ?: return
        _state.value = State(Step.DONE, Marker(hit.hitPose, MARKER_SIZE))
    }

    /** The onboarding ends: completed by its last button, or closed by going back. */
    open fun finish(completed: Boolean) {
        isFinished = true
        analytics.logEvent(if (completed) "onboarding_ar_finished" else "onboarding_ar_closed")
    }

    private fun Plane.isFloor() =
        trackingState == TrackingState.TRACKING && subsumedBy == null && type == Plane.Type.HORIZONTAL_UPWARD_FACING

    companion object {
        const val MARKER_SIZE = 0.05f
    }
}
