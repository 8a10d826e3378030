package unnamed;

import java.util.ArrayList;

/** Depth samples gathered for one frame. */
public final class SampleBuffer {
    public final ArrayList<Vector3> samples = new ArrayList<>();
}
