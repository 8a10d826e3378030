/*
 * Mutable record of a named preference with enabled and locked flags, a timestamp and an optional
 * listener, all cleared at first.
 */
package unnamed;

public final class PreferenceEntry {
    public String name;
    public boolean isEnabled;
    public boolean isLocked;
    public long timestamp;
    public PreferenceListener listener;

    public PreferenceEntry() {
        this.isEnabled = false;
        this.isLocked = false;
        this.timestamp = 0L;
        this.listener = null;
    }
}
