package unnamed;

/** The AR scene's helper of the base screen; it holds no state of its own yet. */
public final class SceneHelper {
}
