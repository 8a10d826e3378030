/*
 * SubscriptionScope and its nested Subscription both extend ScopeMarker and declare no members.
 */
package unnamed

interface SubscriptionScope : ScopeMarker {
    interface Subscription : ScopeMarker
}
