package unnamed;

/**
 * A ray in world space: origin and unit direction.
 */
public final class Transforms {
    public final Vector3 origin;
    public final Vector3 direction;
    /** Scratch vectors for distances from the ray. */
    public final Vector3 scratchA = new Vector3(), scratchB = new Vector3();

    public Transforms(Vector3 origin, Vector3 direction) {
        this.origin = origin;
        this.direction = direction;
    }
}
