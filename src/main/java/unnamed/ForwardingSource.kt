/*
 * Holds an Upstream delegate while typed as SourceLike, declaring no members itself.
 */
package unnamed

class ForwardingSource(val delegate: Upstream) : SourceLike
