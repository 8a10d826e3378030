package unnamed;

/** A triangle of the tessellated outline: three of its points. */
public final class Surfacelistener {
    public final VertexSource[] vertices = new VertexSource[3];

    public Surfacelistener(VertexSource a, VertexSource b, VertexSource c) {
        vertices[0] = a;
        vertices[1] = b;
        vertices[2] = c;
    }
}
