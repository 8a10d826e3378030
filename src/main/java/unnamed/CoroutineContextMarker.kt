/*
 * Declares an empty interface that extends BaseMarker without adding members.
 */
package unnamed

interface CoroutineContextMarker : BaseMarker
