package unnamed;

/** Provides the module's instance, failing if it is null. */
public final class ModuleProvider implements InstanceProvider {
  public final AppModule module;

  public ModuleProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    // Read on every call, so a later assignment to module.instance is seen.
    ProvidedService instance = module.instance;
    Checks.checkNotNull(instance);
    return instance;
  }
}
