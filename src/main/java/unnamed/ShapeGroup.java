/*
 * Lottie shape model holding a named list of child content models and a closed flag. createShape()
 * turns it into a ContentGroup for the given drawable, layer and composition. toString() prints
 * the name and the children's string forms.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ShapeGroup
implements ContentModel {

    public final String name;
    public final List<ContentModel> shapes;
    public final boolean closed;

    public ShapeGroup(String name, List<ContentModel> list, boolean closed) {
        this.name = name;
        this.shapes = list;
        this.closed = closed;
    }

    @Override
    public final ShapeContent createShape(LottieDrawable drawable, LottieComposition composition, BaseLayer baseLayer) {
        return new ContentGroup(drawable, baseLayer, this, composition);
    }

    @Override
    public final String toString() {
        return "ShapeGroup{name='" + this.name + "' Shapes: " + Arrays.toString((Object[])this.shapes.toArray()) + "}";
    }
}
