/*
 * A CompositionException with a fixed message, passing 1 to its base.
 */
package unnamed

class ScopeLeftCompositionException : CompositionException("The coroutine scope left the composition", 1)
