/*
 * Marker interface that extends BaseMarker and adds no members.
 */
package unnamed

interface ScopedMarker : BaseMarker
