/*
 * An ElementNode subclass that adds nothing of its own and passes the tree and spec straight to
 * the parent constructor.
 */
package unnamed;

public final class DefaultChild extends ElementNode {
    public DefaultChild(ElementTree tree, ElementSpec spec) {
        super(tree, spec);
    }
}
