/*
 * Declares a generic Callback with no members of its own that implements FetchEngine.Callback.
 */
package unnamed

class Callback<T> : FetchEngine.Callback
