/*
 * Provides a shared instance whose get returns, on every call, the one DefaultState this provider
 * created.
 */
package unnamed;

public final class StateProvider implements ValueProvider {

  public static final StateProvider INSTANCE = new StateProvider();

  public final ValueProviders.OfInstance provider =
      new ValueProviders.OfInstance<>(new DefaultState());

  public StateProvider() {}

  @Override
  public State get() {
    return (State) provider.instance;
  }
}
