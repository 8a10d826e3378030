/*
 * Groups a row and column count with two optional stores and five sparse arrays, each keyed by
 * int.
 */
package unnamed;

import android.util.SparseArray;

public final class SparseStoreGroup {
   public final int rows;
   public final int columns;
   /**
    * These two stores are not final and start null until set from outside.
    */
   public PrimaryStore primaryStore;
   public SecondaryStore secondaryStore;
   public final SparseArray entriesOne;
   public final SparseArray entriesTwo;
   public final SparseArray entriesThree;
   public final SparseArray entriesFour;
   public final SparseArray entriesFive;

   public SparseStoreGroup(int rows, int columns) {
      this.rows = rows;
      this.columns = columns;
      this.entriesOne = new SparseArray();
      this.entriesTwo = new SparseArray();
      this.entriesThree = new SparseArray();
      this.entriesFour = new SparseArray();
      this.entriesFive = new SparseArray();
   }
}
