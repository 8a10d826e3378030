/*
 * Single-method interface reporting whether a flag is enabled.
 */
package unnamed;

public interface FlagProvider2 {

  boolean isEnabled();
}
