/*
 * Declares one shared long-valued config flag keyed by a parallel-rendering setting name.
 */
package unnamed;

public final class AdsFlagConstants {
  public static final ConfigFlag MAX_RENDERERS_FLAG =
      ConfigFlag.ofLong(0L, "gads:parallel_rendering:max_renderers");
}
