/*
 * A context key that carries a transform function; when built on another TransformChain, key
 * resolves to that chain's base key, so chains never nest.
 */
package unnamed

abstract class TransformChain<B: ContextSpec.ContextElement, E : B>(b1: ContextSpec.ContextKey<B>, val transform: (ContextSpec.ContextElement) -> E): ContextSpec.ContextKey<E> {
    val key: ContextSpec.ContextKey<*> = when (b1) {
        is TransformChain<*, *> -> b1.key
        else -> b1
    }
}
