/*
 * Single-method interface reporting whether an implementer is ready.
 */
package unnamed

interface ReadyCheck {
  fun isReady(): Boolean
}
