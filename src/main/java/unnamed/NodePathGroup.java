/*
 * An m44 node group whose i check also requires u(target) to hold. Its copies clone every child,
 * and its j returns an empty plain m44 that keeps the same head.
 */
package unnamed;

public final class NodePathGroup extends m44 {

    private static final long serialVersionUID = -8048474874175355449L;

    @Override
    public boolean i(l44 target) {
        // && short-circuits, so super.i runs only when u(target) is true.
        return this.u(target) && super.i(target);
    }

    @Override
    public NodePathGroup h() {
        xf7[] cloneNodes = new xf7[this.c.length];
        for (int i = 0; i < cloneNodes.length; i++) {
            // Every child must be an xf7, or this cast throws.
            cloneNodes[i] = (xf7) this.c[i].g();
        }
        return new NodePathGroup(cloneNodes, this.b);
    }

    @Override
    public l44 j() {
        final q44 queryPathHead = this.b;
        // The plain m44 has no children and shares this group's head.
        return new m44(null, queryPathHead);
    }

    @Override
    public int q() {
        return 1;
    }

    @Override
    public int m() {
        return 0;
    }

    @Override
    public int k() {
        return -1;
    }

    public NodePathGroup(l44[] children, q44 queryPathHead) {
        super(children, queryPathHead);
    }
}
