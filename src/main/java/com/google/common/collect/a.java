/*
 * Lazily builds and caches in field c a map view over a MapBackedMultimap's backing map, choosing
 * the view class by the map's type. The cast works only when the instance is a MapBackedMultimap,
 * and any other subclass fails here with a ClassCastException.
 */
package com.google.common.collect;

import java.util.Map;
import java.util.NavigableMap;
import java.util.SortedMap;

import unnamed.MapBackedMultimap;

public abstract class a<K, V> extends c<K, V> {
    private static final long serialVersionUID = 6588350623831699109L;

    @Override
    public final c.a a() {
        c.a view;

        if ((view = this.c) == null) {
            MapBackedMultimap result = (MapBackedMultimap) this;
            Map backingMap = result.d;
            // NavigableMap is tested before SortedMap because every NavigableMap is also a
            // SortedMap, and the reverse order would never choose c.d.
            if (backingMap instanceof NavigableMap) {
                view = new c.d(result, (NavigableMap) result.d);
            } else if (backingMap instanceof SortedMap) {
                view = new c.g(result, (SortedMap) result.d);
            } else {
                view = new c.a(result, result.d);
            }

            this.c = view;
            return view;
        } else {
            return view;
        }
    }
}
