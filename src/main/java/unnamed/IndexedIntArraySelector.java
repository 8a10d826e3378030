/*
 * Passes its source and int array unchanged to IntArrayBasedSelector and adds no behavior of its
 * own.
 */
package unnamed;

public final class IndexedIntArraySelector extends IntArrayBasedSelector {

  public IndexedIntArraySelector(SelectionSource source, int[] intArray) {
    super(source, intArray);
  }
}
