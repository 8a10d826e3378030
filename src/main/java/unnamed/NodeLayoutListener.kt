/*
 * A NodeBehavior that lays out a node with DetectionParams and a continuation, returning any
 * result.
 */
package unnamed

import androidx.compose.ui.node.p

interface NodeLayoutListener : NodeBehavior {
	fun layoutNode(node: p, intrinsicMeasureScope: DetectionParams, continuation: ContinuationBase): Any?
}
