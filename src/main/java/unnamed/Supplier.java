package unnamed;

/**
 * Provides {@link Settings} instances.
 */
public interface Supplier<T> {

  /**
   * Returns the {@link Settings}.
   *
   * @return The {@link Settings}.
   */
  Settings getSettings();

}
