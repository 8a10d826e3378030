package unnamed;

import java.util.ArrayList;

/** One finger on the AR surface: the handles it holds (shape and point indices, parallel lists). */
public final class TouchState {
    public int pointerId = -1;
    public int pointerIndex;
    public boolean isDown;
    public Vec2 startPoint = new Vec2();
    public final ArrayList<Integer> shapeIndices = new ArrayList<>();
    public final ArrayList<Integer> pointIndices = new ArrayList<>();
    public final ArrayList<Vec2> offsets = new ArrayList<>();
}
