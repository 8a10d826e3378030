/*
 * Declares no members of its own, so every behavior comes from BaseTransition.
 */
package unnamed;

public final class NoopTransition extends BaseTransition {
}
