/*
 * Marker interface that extends BaseProvider without adding members.
 */
package unnamed

interface ViewStateProvider: BaseProvider
