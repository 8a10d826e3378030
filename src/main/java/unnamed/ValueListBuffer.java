/*
 * Aggregating future that gathers the results of a collection of input futures into a list ordered
 * like the inputs. A slot list of the same size is filled with nulls up front, and collectValue
 * stores each result at its index. handleAllCompleted unwraps the slots into an unmodifiable list
 * passed to setResult. releaseResources drops the slot list, after which collected values are
 * ignored.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ValueListBuffer extends AggregatingFuture {

    public List values;

    public ValueListBuffer(FutureCollection inputs, boolean strict) {
        super(inputs, strict, true);
        List arrayList;
        if (inputs.isEmpty()) {
            // With no inputs the shared immutable empty list is used; the fill loop then runs zero
            // times, so add is never called on it.
            arrayList = Collections.EMPTY_LIST;
        } else {
            int size = inputs.size();
            ArgumentChecks.checkNonNegative(size, "initialArraySize");
            arrayList = new ArrayList(size);
        }
        for (int i = 0; i < inputs.size(); i++) {
            arrayList.add(null);
        }
        this.values = arrayList;
        init();
    }

    @Override // unnamed.AggregatingFuture
    public final void releaseResources(int i) {
        this.futures = null;
        this.values = null;
    }

    @Override // unnamed.AggregatingFuture
    public final void collectValue(int i, final Object obj) {
        List list = this.values;
        if (list != null) {
            // Each value is wrapped in a ValueHolder; an unfilled slot and a collected null both
            // become null in the final list.
            list.set(i, new ValueHolder() {
                @Override
                public Object getValue() {
                    return obj;
                }
            });
        }
    }

    @Override // unnamed.AggregatingFuture
    public final void handleAllCompleted() {
        List list = this.values;
        if (list != null) {
            // The result is copied into a fresh list before being wrapped as unmodifiable, so
            // later changes to the slot list cannot reach it.
            int size = list.size();
            ArgumentChecks.checkNonNegative(size, "initialArraySize");
            ArrayList arrayList = new ArrayList(size);
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ValueHolder holder = (ValueHolder) it.next();
                arrayList.add(holder != null ? holder.getValue() : null);
            }
            setResult(Collections.unmodifiableList(arrayList));
        }
    }
}
