/*
 * Groups several unrelated helpers behind one class. There is a touch callback that resets the
 * shared photo zoom, two callback-interface methods, and static helpers. The static helpers cover
 * graphics layer modifiers, splitting contours into segments, building and intercepting
 * continuations, scaling a long by a float, closing writer groups, and converting a BigInteger to
 * byte arrays. The instance methods read shared static state, namely the dialog's photo image and
 * a flag supplier, and have no fields of their own. The companion helpers work only on their
 * arguments.
 */
package unnamed

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import com.google.android.gms.ads.internal.util.zzbc
import com.ortiz.touchview.TouchImageView
import java.math.BigInteger
import java.util.Arrays
import java.util.TreeMap

class ImageTouchHelper : TouchListener, zzbc, VariableInitializer, RemoteLoggerService {
    override fun onTouchResetZoom(
        view: View,
        motionEvent: MotionEvent,
        pointF: PointF
    ) {
        // The image is a static field on the dialog that must already be set; if it is null, the
        // field name is reported and a NullPointerException is thrown.
        val touchImage: TouchImageView? = ShareDocumentDialog.photoTouchImg
        if (touchImage == null) {
            LateInit.notInitialized("photoTouchImg")
            throw NullPointerException()
        }
        // Zoomed out below the original size: snap back to 1x.
        if (touchImage.currentZoom < 1.0f) {
            // For example, a zoom of 0.8 is reset to 1.0 here, while 1.0 or 2.5 skip this block;
            // the field is read and null-checked again before use.
            val zoomTarget: TouchImageView? = ShareDocumentDialog.photoTouchImg
            if (zoomTarget == null) {
                LateInit.notInitialized("photoTouchImg")
                throw NullPointerException()
            }
            zoomTarget.setZoom(1.0f)
        }
    }

    /**
     * Casts the argument to StatusCallback and reports a status built from code 11 with no further
     * details; an argument of any other type fails the cast.
     */
    override fun zza(o: Any?) {
        (o as StatusCallback).onResult(StatusFactory.create(11, null, null))
    }

    /**
     * Returns the result of zzj on the value currently held by the supplier in FlagSource.
     */
    override fun zza(): Any? {
        val flags = FlagList.items
        return FlagSource.supplier.get().zzj()
    }

    companion object {
        @JvmField
        val instance = ImageTouchHelper()

        @JvmField
        val altInstance = ImageTouchHelper()

        /**
         * Both layer helpers pass 0 and a fixed int mask to graphicsLayer unchanged; they differ
         * only in whether a clip shape is given and in that mask.
         */
        @JvmStatic
        fun applyModifier(modifier: Modifier, shape: ClipShape): Modifier {
            return LayerModifiers.graphicsLayer(modifier, 0.0f, shape, 518143)
        }

        @JvmStatic
        fun applyDefaultModifier(modifier: Modifier): Modifier {
            return LayerModifiers.graphicsLayer(modifier, 0.0f, null, 520191)
        }

        /**
         * Splits each contour at its split points into directed segments. Each split point yields
         * up to two segments: a backward one to the nearest vertex or split behind it, and a
         * forward one to the nearest vertex or split ahead of it. The segments are collected in
         * iteration order.
         */
        @JvmStatic
        fun buildSegmentList(segments: Iterator<Contour>): ArrayList<ContourSegment> {
            val segmentList = ArrayList<ContourSegment>()
            while (segments.hasNext()) {
                val segment = segments.next()
                val splits = segment.splits
                val vertices = segment.vertices
                val owner = splits.owner as Contour
                val ownerVertices = owner.vertices
                val i = ownerVertices.size - 1
                // Splits are added at the owner's first and last vertex, so both ends appear among
                // the points; a parameter of 0.0 marks a split lying exactly on its vertex.
                splits.addSplit(ownerVertices[0], 0, 0.0)
                splits.addSplit(owner.vertices[i], i, 0.0)
                val points = (splits.entries as TreeMap<*, *>).values.iterator()
                if (points.hasNext()) {
                    // Example with four vertices and the splits (0, 0.0), (1, 0.5) and (3, 0.0):
                    // the first split yields v0 to v1, the middle one yields a segment back to v1
                    // and one forward to v2, and the last yields v3 back to v2. Nothing goes
                    // forward from index 3.
                    var current: SplitPoint? = points.next() as SplitPoint
                    var previous: SplitPoint? = null
                    while (true) {
                        val next: SplitPoint? = if (points.hasNext()) points.next() as SplitPoint else null
                        if (current != null) {
                            val vertex = current.vertex
                            val index = current.index
                            // A split lying exactly on the first vertex has no preceding segment.
                            if (!(current.parameter == 0.0 && index == 0)) {
                                // A parameter of 0.0 puts the split on vertex index, so the vertex
                                // behind it is index - 1; otherwise the split lies past vertex
                                // index, and that vertex is behind it. Example: index 2 at 0.0
                                // gives 1, and index 2 at 0.5 gives 2.
                                val startIndex = if (current.parameter == 0.0) index - 1 else index
                                var otherEnd = vertices[startIndex]
                                // If the previous split lies at or after that vertex, the backward
                                // segment stops at the previous split instead.
                                if (previous != null && previous.index >= startIndex) {
                                    otherEnd = previous.vertex
                                }
                                // The backward segment gets its own SegmentData built from the
                                // contour's attributes, and the tables of that data are reordered
                                // below.
                                val data = SegmentData(segment.attributes as SegmentData)
                                val tables = data.tables as Array<IndexTable>
                                // The backward segment swaps the second and third entries of each table.
                                val firstOrder = tables[0].order
                                if (firstOrder.size > 1) {
                                    val swap = firstOrder[1]
                                    firstOrder[1] = firstOrder[2]
                                    firstOrder[2] = swap
                                }
                                val secondOrder = tables[1].order
                                if (secondOrder.size > 1) {
                                    val swap = secondOrder[1]
                                    secondOrder[1] = secondOrder[2]
                                    secondOrder[2] = swap
                                }
                                segmentList.add(ContourSegment(segment, vertex, otherEnd, data))
                            }
                            // The forward segment runs to the next vertex, or to the next split
                            // when that split lies on the same edge, which means it has the same
                            // index.
                            val nextIndex = index + 1
                            if (nextIndex < vertices.size || next != null) {
                                var otherEnd = vertices[nextIndex]
                                if (next != null && next.index == index) {
                                    otherEnd = next.vertex
                                }
                                segmentList.add(
                                    ContourSegment(segment, vertex, otherEnd, SegmentData(segment.attributes as SegmentData))
                                )
                            }
                        }
                        // After the last point, one more pass runs with current null, then the
                        // loop stops; on each pass previous and current move one point forward.
                        if (current == null) {
                            break
                        }
                        previous = current
                        current = next
                    }
                }
            }
            return segmentList
        }

        /**
         * Builds a continuation that runs function with receiver and completes into completion. A
         * ContinuationBase creates its own continuation; otherwise the wrapper type depends on
         * whether the completion's context is the empty context.
         */
        @JvmStatic
        fun createCoroutine(
            receiver: Continuation2<*>,
            completion: Continuation2<*>,
            function: Lambda2<Any?, Any?, Any?>
        ): Continuation2<*> {
            if (function is ContinuationBase) {
                return function.create(receiver, completion)
            }
            val context = completion.context
            if (context === EmptyContext.instance) {
                return EmptyContextLambda(completion, receiver, function)
            }
            return ContextLambda(completion, context, function, receiver)
        }

        @JvmStatic
        fun interceptedContinuation(continuation: Continuation2<*>): Continuation2<*> {
            // Returns the intercepted form when the continuation supports interception and that
            // form is non-null, and otherwise the continuation itself.
            val interceptable = if (continuation is InterceptableContinuation) continuation else null
            return if (interceptable != null) interceptable.intercepted() ?: continuation else continuation
        }

        @JvmStatic
        fun scaleNanos(scale: Float, delayNanos: Long): Long {
            // NaN, or a scale of 1 or more, returns the input unchanged; otherwise Color2.alpha of
            // the value times scale goes to Color2.withAlpha with the original long. Example: 1.5
            // returns delayNanos, while 0.5 passes half of that alpha.
            if (scale.isNaN() || scale >= 1.0f) return delayNanos
            return Color2.withAlpha(Color2.alpha(delayNanos) * scale, delayNanos)
        }

        /**
         * Walks the writer outward until position lies strictly inside the current parent's range,
         * or until the parent is 0 with position 0. Example: with parent 5 and group end 10,
         * position 7 returns at once, while position 12 closes a group and checks again. isNode is
         * tested on the parent before endGroup runs.
         */
        @JvmStatic
        fun advanceToPosition(
            writer: GroupWriter,
            applier: NodeApplier,
            position: Int
        ) {
            // Close groups until the position lies inside the current parent.
            while (true) {
                val parent = writer.parent
                if (position > parent && position < writer.currentGroupEnd || parent == 0 && position == 0) return
                writer.skipToGroupEnd()
                if (writer.isNode(writer.parent)) {
                    applier.up()
                }
                writer.endGroup()
            }
        }

        /**
         * Calls block directly with receiver and a wrapper around continuation; the wrapper type
         * depends on whether the context is empty. checkArity confirms that block takes two
         * arguments before it is called.
         */
        @JvmStatic
        fun runSuspendBlock(
            block: Lambda2<Any?, Any?, Any?>,
            receiver: Any?,
            continuation: Continuation2<*>
        ): Any? {
            val context = continuation.context
            val wrapped: ContinuationBase = if (context === EmptyContext.instance) {
                EmptyContextResume(continuation)
            } else {
                ContextResume(continuation, context)
            }
            FunctionArity.checkArity(2, block)
            return block.invoke(receiver, wrapped)
        }

        @JvmStatic
        fun toNonNegativeBytes(n: BigInteger): ByteArray? {
            // A non-negative n yields its big-endian two's-complement bytes, which may start with
            // a zero sign byte; for example, 255 gives [0x00, 0xFF].
            if (n.signum() != -1) {
                return n.toByteArray()
            }
            ArgumentChecks.fail("n must not be negative")
            return null
        }

        /**
         * Produces exactly length big-endian bytes for a non-negative integer. With length 2: 255
         * gives [0x00, 0xFF]; 65535 encodes as [0x00, 0xFF, 0xFF] and drops the leading zero;
         * 65536 encodes as [0x01, 0x00, 0x00] and fails. With length 0, zero gives an empty array.
         */
        @JvmStatic
        fun toFixedLengthBytes(integer: BigInteger, length: Int): ByteArray? {
            if (integer.signum() == -1) {
                ArgumentChecks.fail("integer must be nonnegative")
                return null
            }
            val bytes = integer.toByteArray()
            val length2 = bytes.size
            if (length2 == length) {
                return bytes
            }
            val i2 = length + 1
            if (length2 > i2) {
                ValueErrors.fail("integer too large")
                return null
            }
            if (length2 == i2) {
                // One extra byte is only allowed when it is the sign byte.
                if (bytes[0] == 0.toByte()) {
                    return Arrays.copyOfRange(bytes, 1, length2)
                }
                ValueErrors.fail("integer too large")
                return null
            }
            // Shorter encodings are right-aligned in a zero-filled array; for example, [0x01] with
            // length 4 becomes [0, 0, 0, 1].
            val padded = ByteArray(length)
            System.arraycopy(bytes, 0, padded, length - length2, length2)
            return padded
        }
    }
}
