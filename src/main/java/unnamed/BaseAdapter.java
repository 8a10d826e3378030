/*
 * Abstract subclass that adds no members, so extenders inherit AdapterBase unchanged.
 */
package unnamed;

public abstract class BaseAdapter extends AdapterBase {
}
