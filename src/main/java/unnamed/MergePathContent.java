/*
 * Combines the paths of earlier shape items into one path, either by plain concatenation or by a
 * Path boolean operation chosen by the config mode. takeChildren claims the preceding path items
 * from the shared content list, and getPath rebuilds resultPath on every call. combine applies the
 * operation with the first child as the left operand against all later children merged together.
 * The three Path fields are reused, so a returned path is overwritten by the next getPath.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public final class MergePathContent implements PathSource, PathGroupable {
    public final Path tempPath = new Path();
    public final Path operandPath = new Path();
    public final Path resultPath = new Path();
    public final ArrayList<PathSource> children = new ArrayList<>();
    public final MergeConfig config;

    public final void combine(Path.Op op) {
        operandPath.reset();
        tempPath.reset();

        // Children from the last one down to index 1 form the right operand, and index 0 is
        // handled separately below as the left operand.
        for (int i = children.size() - 1; i >= 1; --i) {
            PathSource child = children.get(i);
            if (child instanceof ShapeGroup) {
                ShapeGroup group = (ShapeGroup) child;
                List<PathSource> paths = group.getPathList();
                for (int j = paths.size() - 1; j >= 0; --j) {
                    Path path = paths.get(j).getPath();
                    Matrix matrix = group.matrix;
                    // A group without a transform uses its own matrix reset to identity, so its
                    // paths keep their coordinates.
                    if (group.transform != null) {
                        matrix = group.transform.getMatrix();
                    } else {
                        matrix.reset();
                    }
                    path.transform(matrix);
                    operandPath.addPath(path);
                }
            } else {
                operandPath.addPath(child.getPath());
            }
        }

        PathSource child = children.get(0);
        if (child instanceof ShapeGroup) {
            ShapeGroup group = (ShapeGroup) child;
            List<PathSource> paths = group.getPathList();
            for (int j = 0; j < paths.size(); ++j) {
                Path path = paths.get(j).getPath();
                Matrix matrix = group.matrix;
                if (group.transform != null) {
                    matrix = group.transform.getMatrix();
                } else {
                    matrix.reset();
                }
                path.transform(matrix);
                tempPath.addPath(path);
            }
        } else {
            tempPath.set(child.getPath());
        }

        // With REVERSE_DIFFERENCE and children [A, B, C], the result is the combined B and C path
        // minus A.
        resultPath.op(tempPath, operandPath, op);
    }

    public MergePathContent(MergeConfig mergeConfig) {
        this.config = mergeConfig;
    }

    @Override
    public final void takeChildren(ListIterator<ShapeContent> listIterator) {
        // Rewinds to this item first, so only items before it in the list are considered.
        while (listIterator.hasPrevious() && listIterator.previous() != this) {}
        // Earlier path items are removed from the shared list and added nearest first, so
        // children.get(0) is the item just before this one.
        while (listIterator.hasPrevious()) {
            ShapeContent item = listIterator.previous();
            if (item instanceof PathSource) {
                children.add((PathSource) item);
                listIterator.remove();
            }
        }
    }

    @Override
    public final void collectPathItems(List<ShapeContent> content, List<ShapeContent> fullChildList) {
        for (int i = 0; i < children.size(); ++i) {
            children.get(i).collectPathItems(content, fullChildList);
        }
    }

    @Override
    public final Path getPath() {
        resultPath.reset();
        if (config.hidden) return resultPath;

        // mode ordinals: 0 merge, 1 union, 2 reverse difference, 3 intersect, 4 xor
        switch (config.mode.ordinal()) {
            case 0:
                for (int i = 0; i < children.size(); ++i) {
                    resultPath.addPath(children.get(i).getPath());
                }
                break;
            case 1:
                combine(Path.Op.UNION);
                break;
            case 2:
                combine(Path.Op.REVERSE_DIFFERENCE);
                break;
            case 3:
                combine(Path.Op.INTERSECT);
                break;
            case 4:
                combine(Path.Op.XOR);
                break;
        }

        return resultPath;
    }
}
