/*
 * Pairs an inner model with a private lock object and an entry list. getModel returns the inner
 * model's current snapshot, and getLock exposes the object callers synchronize on.
 */
package unnamed;

import java.util.ArrayList;

public final class ModelHolder implements LockableModel {
    public int count;
    public final InnerModel inner;
    public boolean active;
    public final ArrayList entries;
    public final Object lock;

    public ModelHolder(ModelPropsFactory modelPropsFactory, boolean z) {
        this.inner = new InnerModel(modelPropsFactory, z);
        this.entries = new ArrayList();
        this.lock = new Object();
    }

    @Override
    public final Object getLock() {
        return this.lock;
    }

    @Override
    public final ModelSnapshot getModel() {
        return this.inner.current;
    }
}
