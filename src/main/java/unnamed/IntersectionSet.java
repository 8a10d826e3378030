/*
 * A read-only live view of the elements found in both backing sets. Membership checks consult both
 * sets, size counts the elements of left that right contains, and iteration is delegated to
 * IntersectionIterator. Every mutator throws UnsupportedOperationException. equals uses the cheap
 * upper bound from estimateSize to reject a mismatch before it walks any elements.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class IntersectionSet extends AbstractSet
{
	public final Set left;
	public final Set right;
	
	public IntersectionSet(Set left, Set right) {
		this.left = left;
		this.right = right;
	}

	@Override
	@Deprecated
	public final boolean add(Object e)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	public final boolean addAll(Collection c)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public final IntersectionIterator iterator()
	{
		return new IntersectionIterator(this, this.left, this.right);
	}

	@Override
	public final int size()
	{
		// Counts by scanning left and probing right, so the cost grows with the size of left; a
		// left of 4 elements with 2 of them in right gives 2.
		int count = 0;

		for (Object element : this.left)
		{
			if (this.right.contains(element)) {
				++count;
			}
		}

		return count;
	}

	/**
	 * Gives an upper bound on the size: the smaller side's size, recursing into nested
	 * intersections instead of counting them, so sets of 5 and 3 give 3 even when they share
	 * nothing.
	 */
	public final int estimateSize() {
		Set leftSet = this.left;
		Set rightSet = this.right;
		IntersectionSet nested = leftSet instanceof IntersectionSet ? (IntersectionSet)leftSet : null;
		int leftSize = nested != null ? nested.estimateSize() : leftSet.size();
		nested = rightSet instanceof IntersectionSet ? (IntersectionSet)rightSet : null;
		return Math.min(leftSize, nested != null ? nested.estimateSize() : rightSet.size());
	}

	@Override
	@Deprecated
	public final void clear()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean contains(Object o)
	{
		return this.left.contains(o) && this.right.contains(o);
	}

	@Override
	public final boolean containsAll(Collection c)
	{
		return this.left.containsAll(c) && this.right.containsAll(c);
	}

	@Override
	public final boolean equals(Object other) {

		if (other == this) {
			return true;
		} else if (!(other instanceof Set)) {
			return false;
		}

		Set otherSet = (Set)other;
		IntersectionSet otherIntersection = otherSet instanceof IntersectionSet ? (IntersectionSet)otherSet : null;
		int otherSize = otherIntersection != null ? otherIntersection.estimateSize() : otherSet.size();
		if (otherSize < 0) {
			return false;
		}

		// A nested intersection's estimate is only an upper bound, so it sets no floor; for a
		// plain set, its exact size is the floor.
		int minimumSize = otherIntersection != null ? 0 : otherSet.size();

		if (this.estimateSize() < minimumSize) {
			return false;
		}

		int matched = 0;

		Iterator iterator = this.iterator();

		while(iterator.hasNext())
		{
			Object element = iterator.next();

			try
			{
				if (otherSet.contains(element)) {
					++matched;
				} else {
					return false;
				}
			}
			catch (Exception e)
			{
				// A contains call that rejects a null or an element of a foreign type means the
				// two sets cannot be equal.
				if (e instanceof NullPointerException || e instanceof ClassCastException)
				{
					return false;
				}

				throw e;
			}
		}

		if (matched == otherSize)
		{
			return true;
		}
		else
		{
			if (matched < minimumSize)
			{
				return false;
			}

			// Equal only if the other set holds no more elements than were matched
			iterator = otherSet.iterator();
			// Walks at most matched + 1 elements of the other set: reaching the end first means
			// nothing is left over, while fetching one more means the other set is larger.
			int counted = 0;

			do {
				if (!iterator.hasNext()) {
					return true;
				}
				iterator.next();
			} while (++counted <= matched);

			return false;

		}
	}

	@Override
	public final boolean isEmpty()
	{
		return Collections.disjoint(this.right, this.left);
	}

	@Override
	@Deprecated
	public final boolean remove(Object o)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	public final boolean removeAll(Collection c)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	public final boolean retainAll(Collection c)
	{
		throw new UnsupportedOperationException();
	}

}
