/*
 * Defines one ConfigFlag, built from the key shown and false.
 */
package unnamed;

public final class ScarThreadFlags {
    public static final ConfigFlag LIMIT_SCAR_THREAD_FLAG = ConfigFlag.of("gads:limit_scar_service_thread_ph:enabled", false);
}
