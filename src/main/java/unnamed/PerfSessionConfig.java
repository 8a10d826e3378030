/*
 * Lite generated message holding a session name, a repeated list of SessionItem entries, and
 * optional numbers: start and end micros, a level, window and limit bytes, and a TTL in
 * milliseconds. Each scalar setter stores its value and sets a presence bit in flags, and the has
 * methods test those bits. The list mutators first swap an unmodifiable list for a mutable one.
 * newBuilder and dynamicMethod both work from the shared default instance.
 */
package unnamed;

import java.util.List;

public final class PerfSessionConfig extends GeneratedMessageLite implements MessageOrBuilder {

    private static volatile MessageParser PARSER;

    private static final PerfSessionConfig DEFAULT_INSTANCE;

    private String name;

    private ProtoList items;

    /**
     * Presence bits are 1 for name, 2 for start, 4 for end, 8 for level, 16 for window bytes, 32
     * for limit bytes and 64 for TTL. For example, setting the start and then the limit leaves
     * flags at 34.
     */
    private int flags;

    private long startMicros;

    private long endMicros;

    private int level;

    private long windowBytes;

    private long limitBytes;

    private long ttlMillis;

    public PerfSessionConfig() {
        // The list starts out as the shared empty list, so the first write must go through
        // ensureItemsMutable.
        items = ProtoArrayList.EMPTY;
        name = "";
    }

    public static PerfSessionConfigBuilder newBuilder() {
        return (PerfSessionConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public SessionItem getItem(int i) {
        return (SessionItem) this.items.get(i);
    }

    public String getName() {
        return name;
    }

    public boolean hasStartMicros() {
        return (((flags) & 2) != 0);
    }

    public long getStartMicros() {
        return startMicros;
    }

    public boolean hasEndMicros() {
        return (((flags) & 4) != 0);
    }

    public long getEndMicros() {
        return endMicros;
    }

    public boolean hasLevel() {
        return (((flags) & 8) != 0);
    }

    public int getLevel() {
        return level;
    }

    public boolean hasLimitBytes() {
        return (((flags) & 32) != 0);
    }

    public long getLimitBytes() {
        return limitBytes;
    }

    public boolean hasTtlMillis() {
        return (((flags) & 64) != 0);
    }

    public long getTtlMillis() {
        return ttlMillis;
    }

    public void setItem(int i, SessionItem d) {
        ensureItemsMutable();
        this.items.set(i, d);
    }

    public void addItem(SessionItem d) {
        // Calling getClass() on the argument makes a null item fail with NullPointerException
        // before the list is touched.
        d.getClass();
        ensureItemsMutable();
        this.items.add(d);
    }

    public void addAllItems(Iterable iterable) {
        ensureItemsMutable();
        ProtoCollections.addAll(iterable, this.items);
    }

    /**
     * The field is pointed back at the shared empty list instead of being emptied in place, so the
     * next addition makes a mutable list again.
     */
    public void clearItems() {
        this.items = ProtoArrayList.EMPTY;
    }

    public void removeItem(int i) {
        ensureItemsMutable();
        this.items.remove(i);
    }

    public void setName(String str) {
        // Rejects a null name with NullPointerException before bit 1 is set.
        str.getClass();
        flags |= 1;
        name = str;
    }

    public void setStartMicros(long j) {
        flags |= 2;
        startMicros = j;
    }

    public void setEndMicros(long j) {
        flags |= 4;
        endMicros = j;
    }

    public void setWindowBytes(long j) {
        flags |= 16;
        this.windowBytes = j;
    }

    public void setLimitBytes(long j) {
        flags |= 32;
        this.limitBytes = j;
    }

    // Generated-message dispatch: schema info, new instances, builder, default instance and parser.
    @Override
    public final Object dynamicMethod(int i) {
        // The index is shifted down by one. Values 1, 3, 4, 5 and 7 reach the handled cases, for
        // example 5 gives a new builder. A value of 2, or any other, reaches throw null.
        switch ((i) - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] objArr = {"", "", SessionItem.class, "", "", "", "", "", "", ""};
                return new SchemaInfo(DEFAULT_INSTANCE, "", objArr);
            }
            case 3: {
                return new PerfSessionConfig();
            }
            case 4:
                return new PerfSessionConfigBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser messageParser;

                // Double-checked locking on the volatile PARSER. The first read skips the lock
                // once a parser exists, and the second read inside the lock stops two threads from
                // each creating one.
                if ((messageParser = PARSER) == null) {

                    synchronized (PerfSessionConfig.class) {

                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new LazyParser(DEFAULT_INSTANCE);
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
        }
        throw null;
    }

    public void setTtlMillis(long j) {
        flags |= 64;
        this.ttlMillis = j;
    }

    static {
        // The default instance is created and registered when the class loads, so it exists before
        // newBuilder or dynamicMethod use it.
        DEFAULT_INSTANCE = new PerfSessionConfig();
        GeneratedMessageLite.registerDefaultInstance(PerfSessionConfig.class, DEFAULT_INSTANCE);
    }

    /**
     * The list is replaced with ProtoListCopier.mutableCopy only when it is not modifiable, so
     * repeated mutations keep working on the same list.
     */
    public void ensureItemsMutable() {
        ProtoList list = this.items;
        if (!list.isModifiable()) {
            this.items = ProtoListCopier.mutableCopy(list);
        }
    }

    /**
     * Returns the backing list itself. A later mutator may replace the field, which leaves an
     * earlier caller holding the old list.
     */
    public List getItemsList() {
        return this.items;
    }

    public int getItemCount() {
        return this.items.size();
    }
}
