/*
 * Mutable state for updating per-period selection values across renderers. Callers fill the public
 * fields, then call the methods with renderer indexes. propagateGroupStates and
 * updateUnmatchedStates write into the usg held by each period descriptor and create one when it
 * is missing. addSelectionPaths groups paths under their descriptor's selection map, and
 * copyDisplayState fills values for a new renderer index and queues the affected groups in
 * pendingPaths. getPrimaryTrackIndex is a standalone helper.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

public final class TrackSelectionState {

    public lm6 periodDescriptors;
    public ArrayList pendingPaths;
    public j88 trackGroups;
    public r44[] rendererStates;
    public eg7 trackSelector;

    public static int getPrimaryTrackIndex(l44 trackGroup, zu0 selector) {
        boolean z = false;
        // Returns -1 when t() is true or m() is 0. With m() of 1, it returns 0 only if the t() of
        // the av0 result is false, and -1 otherwise. With m() above 1, it returns k().
        if (!trackGroup.t()) {
            int m = trackGroup.m();
            if (m != 0) {
                z = m != 1 ? true : !new av0(trackGroup, selector).a().t();
            }
        }

        if (z) {
            return trackGroup.m() == 1 ? 0 : trackGroup.k();
        } else {
            return -1;
        }
    }


    public final void propagateGroupStates(int rendererIndex) {
        for (y73 group : (ArrayList<y73>) this.rendererStates[rendererIndex].a) {
            // trackType is this group's value at rendererIndex; 1 takes the first branch and any
            // other value takes the second.
            int trackType = ((usg)group.b_3).b(rendererIndex);

            for (i83 period : (Collection<i83>) ((TreeMap)group.d.a).values()) {
                n4 desc = (b18) this.periodDescriptors.a(period.a);
                usg g2 = (usg)desc.b_3;
                int newState = 1;
                // For type 1, a descriptor without a usg is skipped. Otherwise its first slot
                // becomes 0 when its own value is 1, and 1 for any other value.
                if (trackType == 1) {
                    if (g2 == null) {
                        continue;
                    }
                    int oldTrackType = g2.b(rendererIndex);
                    if (oldTrackType != 0 && oldTrackType == 1) {
                        newState = 0;
                    }

                    ((b4a[])((usg)desc.b_3).b)[rendererIndex].a[0] = newState;
                    continue;
                }
                // For other types, a missing usg is created as new usg(rendererIndex, 0). An
                // existing one has its first slot set to 0 only when a() of its b4a returns true.
                if (g2 == null || ((b4a[])g2.b)[rendererIndex].a()) {
                    usg current = (usg)desc.b_3;
                    if (current == null) {
                        desc.b_3 = (new usg(rendererIndex, 0));
                        continue;
                    }
                    ((b4a[])current.b)[rendererIndex].a[0] = 0;
                }
            }
        }

    }

    public final void updateUnmatchedStates(int rendererIndex) {
        // Copies each default state's value at rendererIndex into the first slot of the matching
        // descriptor's usg, or creates a usg with that value when the descriptor has none.
        Iterator iterator = rendererStates[rendererIndex].b.b();

        while(iterator.hasNext()) {
            bm6 defaultState = (bm6)iterator.next();
            n4 descriptor = this.periodDescriptors.a(defaultState.c);
            int trackType = ((usg)defaultState.b_3).b(rendererIndex);
            usg selectionSet = (usg)descriptor.b_3;
            if (selectionSet == null) {
                descriptor.b_3 = new usg(rendererIndex, trackType);
                continue;
            }
            ((b4a[]) selectionSet.b)[rendererIndex].a[0] = trackType;
        }
    }

    public final void addSelectionPaths(ArrayList cachePaths) {
        for (f83 cachePath : (ArrayList<f83>) cachePaths) {
            lm6 descriptors = this.periodDescriptors;
            h83 selections = descriptors.a(cachePath.c).d;
            TreeMap byPath = selections.a;

            // Paths that the TreeMap treats as equal share one g83. The first such path creates it
            // and becomes the first item in its list h; later ones are only appended.
            g83 existing = (g83) byPath.get(cachePath);
            if (existing == null) {
                g83 created = new g83(cachePath.a, cachePath.c, cachePath.d, new usg(cachePath.b()));
                (created.h = new ArrayList<>()).add(cachePath);
                byPath.put(cachePath, created);
                // selections.b is set to null only when a new g83 is added, not when a path is
                // appended to an existing one.
                selections.b = null;
                continue;
            }
            existing.h.add(cachePath);
        }

    }

    public final void copyDisplayState(int oldSelectionIndex, int newSelectionIndex) {
        r44[] states = this.rendererStates;
        Iterator iterator = states[oldSelectionIndex].a.iterator();

        while(iterator.hasNext()) {
            y73 desc = (y73)iterator.next();
            // Only groups with f set are processed and queued. pendingPaths must be non-null
            // before this is called, or the add at the end throws NullPointerException.
            if (desc.f) {
                l44 newTrackGroup = states[newSelectionIndex].c;
                int groupCount = newTrackGroup.m();
                b4a target;
                int i = 0;
                // If the new group has entries, every slot gets the selector's result for the
                // first descriptor, or for null when there are none. Otherwise every slot gets 2.
                // For example, a 3-slot target with selector result 1 becomes [1, 1, 1].
                if (groupCount > 0) {
                    eg7 selector = this.trackSelector;
                    d92[] descriptors = desc.c;
                    int selected = selector.b(descriptors.length > 0 ? descriptors[0] : null, newTrackGroup);

                    target = ((b4a[]) ((usg) desc.b_3).b)[newSelectionIndex];

                    for (; i < target.a.length; ++i) {
                        target.a[i] = selected;
                    }
                } else {
                    target = ((b4a[]) ((usg) desc.b_3).b)[newSelectionIndex];

                    for (; i < target.a.length; ++i) {
                        target.a[i] = 2;
                    }
                }

                pendingPaths.add(desc);
            }

        }

    }
}
