package unnamed;

/** A 2D outline point the tessellator reads; its position can be moved in place. */
public interface VertexSource {
    double getX();

    double getY();

    void setPosition(double x, double y);
}
