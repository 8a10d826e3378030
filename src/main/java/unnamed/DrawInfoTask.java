package unnamed;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Fills the heap renderer's idle buffer on a worker thread: for every mesh, each vertex's position
 * and colour (7 floats). heapOffset and heapCount say where the last mesh's vertices lie, in
 * vertices. status tells the render thread when the buffer can be swapped in.
 */
public final class DrawInfoTask implements Runnable {
    public enum State {IN_PROGRESS, SUCCESS, ERROR}

    public final ArrayList<MeshDataSource> items;
    public final AtomicReference<State> status = new AtomicReference<>(State.SUCCESS);
    public volatile FloatBuffer buffer;
    public volatile int heapOffset;
    public volatile int heapCount;

    public DrawInfoTask(ArrayList<MeshDataSource> items) {
        this.items = items;
    }

    @Override
    public void run() {
        try {
            FloatBuffer out = buffer;
            out.clear();
            int vertices = 0;
            int offset = 0;
            int count = 0;
            List<MeshDataSource> snapshot;
            synchronized (items) {
                snapshot = new ArrayList<>(items);
            }
            for (MeshDataSource item : snapshot) {
                List<Float> positions = item.getVertexUvs();
                List colors = item.getVertexColors();
                int n = Math.min(positions.size() / 3, colors.size() / 4);
                // A buffer too small for the meshes keeps what fits.
                n = Math.min(n, out.remaining() / 7);
                for (int v = 0; v < n; v++) {
                    out.put(positions.get(3 * v)).put(positions.get(3 * v + 1)).put(positions.get(3 * v + 2));
                    for (int c = 0; c < 4; c++) out.put(((Number) colors.get(4 * v + c)).floatValue());
                }
                item.resetReady();
                offset = vertices;
                count = n;
                vertices += n;
            }
            out.flip();
            heapOffset = offset;
            heapCount = count;
            status.set(State.SUCCESS);
        } catch (RuntimeException e) {
            status.set(State.ERROR);
        }
    }
}
