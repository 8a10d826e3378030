/*
 * Subclasses supply a name and attach to a ModuleHost; delegate starts null.
 */
package unnamed;

public abstract class Module {
    public ModuleDelegate delegate;

    public abstract void attach(ModuleHost moduleHost);

    public abstract String name();
}
