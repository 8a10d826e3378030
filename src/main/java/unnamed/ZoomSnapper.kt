/*
 * Handles zoom gestures by sending Bounds into an unlimited channel, one for each point whose
 * local offset is nonzero and one for the anchor. In each Bounds, min is a packed pair of floats
 * and max is a time. emitBounds feeds the velocity trackers with the given Bounds and with
 * everything queued, merged into one. It then runs snapHandler and calls onRelease with the
 * resulting velocity.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel

class ZoomSnapper(
    state: ScrollLogic,
    overscroll: Overscroll,
    config: SnapConfig,
) : SnapperBase(state, overscroll, config) {
    val channel = Channel<Bounds>(Channel.UNLIMITED)

    class Bounds(val min: Long, val max: Long, val clamped: Boolean) {
        fun merge(other: Bounds): Bounds {
            val sum = min.addOffset(other.min)
            // Times combine by taking the later one, and clamped is set if either side is clamped.
            return Bounds(sum, max.coerceAtLeast(other.max), clamped || other.clamped)
        }
    }

    fun shouldSnap(event: ZoomGesture): Boolean {
        var runSnap = false
        val transform = event.changes.firstOrNull()
        if (transform != null) {
            val t = transform.points.orEmpty()
            for (i in t.indices) {
                val point = t[i]
                // flips the sign of both packed float components
                val x = point.offset xor -0x7fffffff80000000L
                val snap = state.offsetOf(state.toLocal(x)) != 0f
                if (snap) {
                    val sent = channel.trySend(Bounds(x, point.max, false))
                    // An unlimited channel rejects a send only once it is closed. runSnap becomes
                    // true if any send succeeds.
                    runSnap = runSnap || !sent.isFailure
                }
            }

            val x = transform.anchor xor -0x7fffffff80000000L
            // An event of type 12 always sends the anchor bound, marked clamped, even when its
            // offset is zero.
            val ended = event.type == 12
            val snap = state.offsetOf(state.toLocal(x)) != 0f || ended
            if (snap) {
                val sent = channel.trySend(Bounds(x, transform.max, ended))
                runSnap = runSnap || !sent.isFailure
            }
        }
        // This also returns true while a drag is in progress, even if nothing was sent.
        return runSnap || dragInProgress
    }

    suspend fun emitBounds(target: ScrollLogic, value: Bounds) {
        val merged = Ref.ObjectRef<Bounds>().apply {
            element = value
        }
        val time = value.max
        val offset = value.min

        // x comes from the high 32 bits and y from the low 32 bits. For 0x3F800000_40000000, x is
        // 1.0f and y is 2.0f.
        tracker.x.addPoint(Float.fromBits((offset shr 32).toInt()), time)
        tracker.y.addPoint(Float.fromBits((offset and 4294967295L).toInt()), time)

        // All queued bounds are drained and merged, and the trackers get a single extra sample
        // from the merged result.
        val pending = reduceFlow(channel)
        if (pending != null) {
            val pendingTime = pending.max
            val pendingOffset = pending.min

            tracker.x.addPoint(Float.fromBits((pendingOffset shr 32).toInt()), pendingTime)
            tracker.y.addPoint(Float.fromBits((pendingOffset and 4294967295L).toInt()), pendingTime)
            merged.element = merged.element.merge(pending)
        }

        snapHandler(ZoomSnapAction(this, target, merged, null))

        // Velocity is read only after snapHandler returns.
        val velocity = packVelocity(tracker.x.velocity(Float.MAX_VALUE), tracker.y.velocity(Float.MAX_VALUE))

        val zoomOffset = ZoomOffset(velocity)

        onRelease(zoomOffset)
    }

    companion object {
        fun reduceFlow(channel: Channel<Bounds>): Bounds? {
            val poll = { channel.tryReceive().getOrNull() }
            var merged: Bounds? = null
            // drains everything queued right now without suspending
            val pending = iterator<Bounds> {
                while (true) {
                    yield(poll() ?: break)
                }
            }
            // Folds from left to right, so A, B, C become A.merge(B).merge(C). An empty channel
            // returns null.
            while (pending.hasNext()) {
                var next = pending.next()
                if (merged != null) {
                    next = merged.merge(next)
                }
                merged = next
            }
            return merged
        }
    }

    var snapState: SnapState? = null
}
