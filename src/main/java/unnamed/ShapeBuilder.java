/*
 * Interface that produces Shape objects from sizes, values or specs.
 */
package unnamed;

public interface ShapeBuilder {
    Shape ofSize(float size);

    Shape ofValues(int[] values);

    Shape[] buildAll();

    Shape build();

    Shape ofSpec(ShapeSpec spec);

    boolean isReady();
}
