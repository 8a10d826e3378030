/*
 * Base component that counts itself on its host when constructed and allows one initialization. A
 * second call to initialize() fails.
 */
package unnamed;

public abstract class InitializableComponent
extends BaseComponent {

    public boolean initialized;

    public InitializableComponent(ComponentHost host) {
        super(host);
        ((ComponentHost) this.host).componentCount++;
    }

    public abstract boolean doInitialize();

    public final void checkInitialized() {
        if (!this.initialized) {
            IllegalStateUtil.fail("Not initialized");
        }
    }

    public final void initialize() {
        if (!this.initialized) {
            // Only a false result marks it initialized and bumps the host count; a true result
            // leaves it uninitialized, so initialize() may be called again.
            if (!this.doInitialize()) {
                ((ComponentHost) this.host).initializedCount.incrementAndGet();
                this.initialized = true;
            }
            return;
        }
        IllegalStateUtil.fail("Can't initialize twice");
    }
}
