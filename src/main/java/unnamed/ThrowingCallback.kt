/*
 * Singleton object implementing hs7 that declares no members of its own.
 */
package unnamed

object ThrowingCallback : hs7
