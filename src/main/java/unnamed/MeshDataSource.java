package unnamed;

import java.util.List;

/**
 * A shape with a mesh for the heap renderer: isReady() says new vertices wait for upload, and
 * resetReady() is called once they are taken. Each vertex has 3 position and 4 colour floats.
 */
public interface MeshDataSource {
    boolean isReady();

    void resetReady();

    int getPointCount();

    int getVertexCount();

    List<Float> getVertexUvs();

    List getVertexColors();
}
