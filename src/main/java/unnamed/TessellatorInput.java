package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The outline to tessellate (points, in order) and the triangles made from it. */
public final class TessellatorInput {
    public List<VertexSource> points = new ArrayList<>();
    public List<Surfacelistener> triangles = new ArrayList<>();
}
