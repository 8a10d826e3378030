/*
 * Array-backed object list that can be frozen: every mutator calls checkMutable first. Elements
 * occupy array[0..size), with extra capacity beyond. add, remove and set each bump modCount, set
 * included. mutableCopyWithCapacity returns an independent mutable copy.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

public final class MutableObjectArrayList<E> extends MutabilityAwareList<E> implements RandomAccess {

    /**
     * Shared empty list built immutable, so any mutation on it fails checkMutable.
     */
    public static final MutableObjectArrayList<Object> EMPTY = new MutableObjectArrayList<>(new Object[0], 0, false);

    public E[] array;

    /**
     * Number of used slots; it may be less than array.length.
     */
    public int size;

    public MutableObjectArrayList(E[] elements, int size, boolean isMutable) {
        super(isMutable);
        this.array = elements;
        this.size = size;
    }

    /**
     * Valid indexes are 0..size-1; any other index raises an out-of-bounds error whose message
     * includes the index and the size.
     */
    public final void checkIndex(int index) {
        if (index >= 0 && index < this.size) {
            return;
        }
        StringBuilder message = MessageFormatting.labeledValue(index, "Index:", ", Size:");
        BoundsChecks.throwIndexOutOfBounds(this.size, message);
    }

    @Override
    public final void add(int index, E element) {
        int count;
        checkMutable();
        // Insertion also accepts index == size, which appends at the end.
        if (index < 0 || index > (count = this.size)) {
            StringBuilder message = MessageFormatting.labeledValue(index, "Index:", ", Size:");
            BoundsChecks.throwIndexOutOfBounds(this.size, message);
            return;
        }
        E[] elements = this.array;
        if (count < elements.length) {
            System.arraycopy(elements, index, elements, index + 1, count - index);
        } else {
            // When the array is full, a larger array is made and the elements before and after
            // index are copied around the gap in two steps.
            Object[] grown = new Object[Mp3Math.mulDivAdd(count, 3, 2, 1)];
            System.arraycopy(elements, 0, grown, 0, index);
            System.arraycopy(this.array, index, grown, index + 1, this.size - index);
            this.array = (E[]) grown;
        }
        this.array[index] = element;
        this.size++;
        this.modCount++;
    }

    @Override
    public final boolean add(E element) {
        checkMutable();
        int count = this.size;
        E[] elements = this.array;
        if (count == elements.length) {
            // A full array grows to count*3/2+1 slots, so 10 elements get 16 slots; the +1 also
            // lets a zero-length array grow to 1.
            this.array = (E[]) Arrays.copyOf(elements, ((count * 3) / 2) + 1);
        }
        E[] current = this.array;
        int position = this.size;
        current[position] = element;
        this.size = position + 1;
        this.modCount++;
        return true;
    }

    @Override
    public final E get(int index) {
        checkIndex(index);
        return this.array[index];
    }

    @Override
    public final ProtoLists.MutableList mutableCopyWithCapacity(int capacity) {
        // The copy must fit all current elements, and the new list is mutable whatever the state
        // of this one.
        if (capacity < this.size) {
            ArgumentChecks.fail();
            return null;
        }
        return new MutableObjectArrayList(Arrays.copyOf(this.array, capacity), this.size, true);
    }

    @Override
    public final E remove(int index) {
        checkMutable();
        checkIndex(index);
        E[] elements = this.array;
        E removed = elements[index];
        int count = this.size;
        if (index < count - 1) {
            // Shifts the tail left by one slot; removing the last element needs no copy.
            System.arraycopy(elements, index + 1, elements, index, (count - index) - 1);
        }
        this.size--;
        this.modCount++;
        return removed;
    }

    @Override
    public final E set(int index, E element) {
        checkMutable();
        checkIndex(index);
        E[] elements = this.array;
        E previous = elements[index];
        elements[index] = element;
        this.modCount++;
        return previous;
    }

    @Override
    public final int size() {
        return this.size;
    }
}
