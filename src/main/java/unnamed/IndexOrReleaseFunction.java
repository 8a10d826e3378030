/*
 * Two functions behind one type, picked by kind. Kind 0 finds where a value sits among an
 * adapter's items, and any other kind releases a surface and then its owner's resource.
 */
package unnamed;

import android.view.Surface;

public final class IndexOrReleaseFunction implements UnaryFunction {
    public final int kind;
    public final Object target;

    public IndexOrReleaseFunction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ItemListOwner itemListOwner = (ItemListOwner) this.target;
                // The provider is called afresh on each invoke, so the search sees the current
                // items.
                ItemAdapter adapter = itemListOwner.itemsProvider.invoke();
                int count = adapter.getItemCount();
                int index = 0;
                while (true) {
                    if (index < count) {
                        // A linear search using equals on each item. For example, items [a, b, c]
                        // and value b give 1, and a value that is absent gives -1.
                        if (adapter.getItem(index).equals(obj)) {
                            return Integer.valueOf(index);
                        }
                        index++;
                    } else {
                        return Integer.valueOf(-1);
                    }
                }
            default:
                // Releases the passed Surface first, then the owner's resource, and returns the
                // unit value.
                SurfaceOwner surfaceOwner = (SurfaceOwner) this.target;
                ((Surface) obj).release();
                surfaceOwner.resource.release();
                return UnitValue.INSTANCE;
        }
    }
}
