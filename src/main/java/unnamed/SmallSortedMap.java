/*
 * Sorted map that keeps up to 16 entries in a sorted array searched by binary search and moves
 * larger keys to a TreeMap overflow. Puts and removes keep two rules: the overflow holds entries
 * only while the array is full, and every array key is smaller than every overflow key, so lookups
 * try the array and then the overflow. makeImmutable freezes the map, after which every put,
 * remove and clear goes through checkMutable. Keys must be Comparable; other keys fail a cast.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class SmallSortedMap extends AbstractMap {
   public static final int DEFAULT_FLAGS;
   /**
    * Sorted SmallEntry slots, allocated with 16 places on the first put and dropped by clear; only
    * indices below entryCount are valid.
    */
   public Object[] entries;
   public int entryCount;
   /**
    * Starts as the shared empty map and becomes a TreeMap on first use through getOverflowMap.
    */
   public Map overflow = Collections.EMPTY_MAP;
   public boolean immutable;
   public volatile EntrySet entrySetView;
   /**
    * Descending view of the same TreeMap as overflow, kept in step by getOverflowMap.
    */
   public Map overflowDescending = Collections.EMPTY_MAP;

   static {
      DEFAULT_FLAGS = 0;
   }

   public void makeImmutable() {
      if (!this.immutable) {
         Map overflowMap;
         // Empty maps are swapped for the shared empty map and others wrapped read-only, so later
         // writes through these fields fail.
         if (this.overflow.isEmpty()) {
            overflowMap = Collections.EMPTY_MAP;
         } else {
            overflowMap = Collections.unmodifiableMap(this.overflow);
         }

         this.overflow = overflowMap;
         Map descendingMap;
         if (this.overflowDescending.isEmpty()) {
            descendingMap = Collections.EMPTY_MAP;
         } else {
            descendingMap = Collections.unmodifiableMap(this.overflowDescending);
         }

         this.overflowDescending = descendingMap;
         this.immutable = true;
      }
   }

   public final Set overflowEntrySet() {
      Set overflowEntries;
      if (this.overflow.isEmpty()) {
         overflowEntries = Collections.EMPTY_SET;
      } else {
         overflowEntries = this.overflow.entrySet();
      }

      return overflowEntries;
   }

   public final Object putEntry(Comparable key, Object value) {
      this.checkMutable();
      int index = this.binarySearch(key);
      if (index >= 0) {
         return ((SmallEntry)this.entries[index]).setValue(value);
      } else {
         this.checkMutable();
         Object[] current = this.entries;
         Object[] array = current;
         if (current == null) {
            array = new Object[16];
            this.entries = array;
         }

         // index is -(insertion point + 1) here, so insertAt recovers the slot; insertAt of 16 or
         // more means the array is full and the key is larger than all its keys.
         int insertAt = -(index + 1);
         // At most 16 entries are kept in the sorted array, the rest go to the overflow map
         if (insertAt >= 16) {
            Map overflowMap = this.getOverflowMap();
            return overflowMap.put(key, value);
         } else {
            // A full array pushes its largest entry into the overflow, which keeps every array key
            // below every overflow key.
            if (this.entryCount == 16) {
               SmallEntry last = (SmallEntry)array[15];
               --this.entryCount;
               Map overflowMap = this.getOverflowMap();
               overflowMap.put(last.key, last.value);
            }

            Object[] shifted = this.entries;
            // Shifts slots insertAt to 14 up by one, overwriting slot 15; for insertAt 3, indices
            // 3 to 14 move to 4 to 15.
            System.arraycopy(shifted, insertAt, shifted, insertAt + 1, 15 - insertAt);
            this.entries[insertAt] = new SmallEntry(this, key, value);
            ++this.entryCount;
            return null;
         }
      }
   }

   @Override
   public final void clear() {
      this.checkMutable();
      if (this.entryCount != 0) {
         // The array is dropped and reallocated on the next put; the overflow is cleared in place
         // and stays a TreeMap.
         this.entries = null;
         this.entryCount = 0;
      }

      if (!this.overflow.isEmpty()) {
         this.overflow.clear();
      }

   }

   @Override
   public final boolean containsKey(Object key) {
      Comparable comparableKey = (Comparable)key;
      boolean found;
      if (this.binarySearch(comparableKey) < 0 && !this.overflow.containsKey(comparableKey)) {
         found = false;
      } else {
         found = true;
      }

      return found;
   }

   /**
    * Bounds are checked against entryCount, not the 16-slot capacity.
    */
   public final SmallEntry getEntryAt(int index) {
      if (index >= this.entryCount) {
         throw new ArrayIndexOutOfBoundsException(index);
      } else {
         return (SmallEntry)this.entries[index];
      }
   }

   @Override
   public final Set entrySet() {
      if (this.entrySetView == null) {
         this.entrySetView = new EntrySet(this);
      }

      return this.entrySetView;
   }

   @Override
   public final boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (!(obj instanceof SmallSortedMap)) {
         return super.equals(obj);
      } else {
         SmallSortedMap other = (SmallSortedMap)obj;
         int size = this.size();
         int otherSize = other.size();
         if (size != otherSize) {
            return false;
         } else {
            int count = this.entryCount;
            // Equal sizes with different array counts fall back to comparing entry sets; otherwise
            // arrays are compared slot by slot, and overflows only when present.
            if (count != other.entryCount) {
               return this.entrySet().equals(other.entrySet());
            } else {
               for(int i = 0; i < count; ++i) {
                  if (!this.getEntryAt(i).equals(other.getEntryAt(i))) {
                     return false;
                  }
               }

               if (count != size) {
                  return this.overflow.equals(other.overflow);
               } else {
                  return true;
               }
            }
         }
      }
   }

   // Returns the index of the key in the array, or -(insertion point + 1)
   public final int binarySearch(Comparable key) {
      int size = this.entryCount;
      int high = size - 1;
      int low = 0;
      // The last key is checked first, so appending beyond the largest key costs one comparison.
      // Example: with keys 2, 5, 9 and key 7 the loop ends with low 2, returning -3.
      if (high >= 0) {
         int cmp = key.compareTo(((SmallEntry)this.entries[high]).key);
         if (cmp > 0) {
            return -(size + 1);
         }

         if (cmp == 0) {
            return high;
         }
      }

      while(low <= high) {
         int mid = (low + high) / 2;
         int cmp = key.compareTo(((SmallEntry)this.entries[mid]).key);
         if (cmp < 0) {
            high = mid - 1;
         } else if (cmp <= 0) {
            return mid;
         } else {
            low = mid + 1;
         }
      }

      return -(low + 1);
   }

   public final Object removeArrayEntry(int index) {
      this.checkMutable();
      Object[] array = this.entries;
      Object removed = ((SmallEntry)array[index]).value;
      System.arraycopy(array, index + 1, array, index, this.entryCount - index - 1);
      --this.entryCount;
      // After the shift, the smallest overflow entry, first in TreeMap order, fills the freed last
      // slot, so the array stays full while the overflow is non-empty.
      if (!this.overflow.isEmpty()) {
         Iterator overflowIterator = this.getOverflowMap().entrySet().iterator();
         Map.Entry firstOverflow = (Map.Entry) overflowIterator.next();
         this.entries[this.entryCount] = new SmallEntry(this, (Comparable) firstOverflow.getKey(), firstOverflow.getValue());
         ++this.entryCount;
         overflowIterator.remove();
      }

      return removed;
   }

   @Override
   public final Object get(Object obj) {
      Comparable key = (Comparable)obj;
      int index = this.binarySearch(key);
      return index >= 0 ? ((SmallEntry)this.entries[index]).value : this.overflow.get(key);
   }

   public final SortedMap getOverflowMap() {
      this.checkMutable();
      // Replaces the initial empty map with a new TreeMap and its descending view; a TreeMap that
      // has been emptied is kept.
      if (this.overflow.isEmpty() && !(this.overflow instanceof TreeMap)) {
         TreeMap treeMap = new TreeMap();
         this.overflow = treeMap;
         this.overflowDescending = treeMap.descendingMap();
      }

      return (SortedMap)this.overflow;
   }

   @Override
   public final int hashCode() {
      int i = 0;
      int hash = 0;

      for(int count = this.entryCount; i < count; ++i) {
         hash += this.entries[i].hashCode();
      }

      if (this.overflow.size() > 0) {
         hash += this.overflow.hashCode();
      }

      return hash;
   }

   public final void checkMutable() {
      if (!this.immutable) {
         return;
      }

      // Reached only after makeImmutable; every put, remove and clear path calls this first.
      MutationGuard.throwUnsupported();
   }

   @Override
   public final Object put(Object key, Object value) {
      return this.putEntry((Comparable)key, value);
   }

   @Override
   public final Object remove(Object k) {
      this.checkMutable();
      Comparable comparableKey = (Comparable)k;
      int key = this.binarySearch(comparableKey);
      // Removing from the array pulls one overflow entry back in, whereas removing from the
      // overflow leaves the array untouched.
      if (key >= 0) {
         return this.removeArrayEntry(key);
      } else {
         return this.overflow.isEmpty() ? null : this.overflow.remove(comparableKey);
      }
   }

   @Override
   public final int size() {
      return this.entryCount + this.overflow.size();
   }
}
