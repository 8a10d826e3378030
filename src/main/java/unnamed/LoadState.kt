/*
 * The three outcomes of a load: in progress, loaded or failed.
 */
package unnamed

public enum class LoadState {
    IN_PROGRESS,
    LOADED,
    FAILED
}
