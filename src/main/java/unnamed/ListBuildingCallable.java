/*
 * Defers a CacheLoader.load call. When run, it wraps the single ContentSource in an unmodifiable
 * one-element list and passes that list along with the stored key, context and mode.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class ListBuildingCallable implements Callable {
    public final String key;
    public final Context context;
    public final int mode;
    public final ContentSource source;

    public ListBuildingCallable(String key, Context context, ContentSource source, int mode) {
        this.key = key;
        this.context = context;
        this.source = source;
        this.mode = mode;
    }

    @Override
    public final Object call() {
        Object[] sources = {this.source};
        ArrayList arrayList = new ArrayList(1);
        Object obj = sources[0];
        // A null source throws NullPointerException here, before any loading starts.
        Objects.requireNonNull(obj);
        arrayList.add(obj);
        List list = Collections.unmodifiableList(arrayList);
        return CacheLoader.load(this.key, this.context, list, this.mode);
    }
}
