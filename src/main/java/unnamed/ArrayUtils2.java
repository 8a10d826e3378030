/*
 * Groups unrelated static helpers with a small instance contract. The helpers cover a lazily built
 * process-wide client, a thread pool sized from the processor count, array copies that insert or
 * drop entries, collection-to-array conversion that copes with a size that differs from the
 * iterator, and parsing of Opus header and packet bytes. The only mutable shared state is
 * sharedClient, which the class-locked getter reads and writes. Instances always report themselves
 * available, build a default value from the current flag source, and release values passed to
 * finishValue.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ArrayUtils2 implements Availability, Identified, ValueFactory {
    /**
     * Cached client, null until the first getSharedClient call sets it under the class lock.
     */
    public static SharedClient sharedClient;
    public static final int NONE = 0;
    public static final int DEFAULT;
    public static final Object[] EMPTY_ARRAY;
    public static final ArrayUtils2 SYNC_TOKEN;
    public static final TokenHolder holder;
    public static final ArrayUtils2 SYNC_TOKEN_SECOND;
    public static final ArrayUtils2 SYNC_TOKEN_THIRD;

    static {
        DEFAULT = 0;
        EMPTY_ARRAY = new Object[0];
        SYNC_TOKEN = new ArrayUtils2();
        holder = new TokenHolder();
        SYNC_TOKEN_SECOND = new ArrayUtils2();
        SYNC_TOKEN_THIRD = new ArrayUtils2();
    }

    // Lazily creates the shared client, preferring the application context.
    public static synchronized SharedClient getSharedClient(Context context) {
        // The whole method holds the class lock, so concurrent first calls build only one client.
        // Later calls return the cached one whatever context they pass.
        SharedClient client = sharedClient;
        if (client == null) {
            // Falls back to the passed context when getApplicationContext returns null.
            Context applicationContext = context.getApplicationContext();
            AppContextHolder contextHolder = new AppContextHolder(applicationContext != null ? applicationContext
                    : context);
            client = sharedClient = new SharedClient(contextHolder);
        }
        return client;
    }

    public static final ExecutorService newFixedExecutor(boolean isBackground) {
        NamedThreadFactory threadFactory = new NamedThreadFactory(isBackground);
        // Pool size is processors minus one, clamped to 2..4. For example, 8 processors give
        // min(7, 4) = 4, and 2 processors give max(2, 1) = 2.
        int maxThreads = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
        ExecutorService executorService = Executors.newFixedThreadPool(maxThreads, threadFactory);
        return executorService;
    }

    public static final int extractBits(int i, int i2) {
        // Shifts i right by i2 and keeps the low five bits, so the result is in 0..31. For
        // example, i = 108 and i2 = 2 give 27 & 31 = 27.
        return (i >> i2) & 31;
    }

    public static final Object[] insertPair(Object[] array, int idx, Object key, Object value) {
        // The result is two slots longer. Key and value are written after the copies, at idx and
        // idx + 1, so they replace whatever was copied there. Inserting into a 4-slot array at 2
        // gives 6 slots with the key at 2 and the value at 3.
        Object[] result = new Object[array.length + 2];
        ArrayUtils.copyObjectRangeDefaults(0, idx, 6, array, result);
        ArrayUtils.copyObjectRange(idx + 2, idx, array.length, array, result);
        result[idx] = key;
        result[idx + 1] = value;
        return result;
    }

    public static final ModifierChain withCallbacks(ModifierChain modifier, ScrollCallback scrollCallback, TextLayoutResultHolder layoutHolder, FocusCallback focusCallback) {
        return modifier.then(new CallbackModifier(scrollCallback, layoutHolder, focusCallback));
    }

    public static final Object[] removeTwoAt(int index, Object[] array) {
        // The result is two slots shorter, so 6 slots become 4. An array of fewer than two
        // elements throws NegativeArraySizeException.
        Object[] result = new Object[array.length - 2];
        ArrayUtils.copyObjectRangeDefaults(0, index, 6, array, result);
        ArrayUtils.copyObjectRange(index, index + 2, array.length, array, result);
        return result;
    }

    public static final Object[] removeOneAt(int index, Object[] array) {
        Object[] result = new Object[array.length - 1];
        ArrayUtils.copyObjectRangeDefaults(0, index, 6, array, result);
        ArrayUtils.copyObjectRange(index, index + 1, array.length, array, result);
        return result;
    }

    @InternalApi
    public static final Object[] toObjectArray(Collection collection) {
        // A reported size of zero returns the shared EMPTY_ARRAY, so callers must not write into
        // the result.
        int size = collection.size();
        Object[] empty = EMPTY_ARRAY;
        if (size == 0) {
            return empty;
        }
        Iterator iterator = collection.iterator();
        if (!iterator.hasNext()) {
            return empty;
        }
        // The array starts at the reported size, but the iterator decides the real count. Extra
        // elements grow the array, and fewer elements trim it.
        Object[] result = new Object[size];
        int index = 0;
        while (true) {
            int next = index + 1;
            result[index] = iterator.next();
            if (next >= result.length) {
                if (!iterator.hasNext()) {
                    return result;
                }
                // Growth is about 1.5 times: next = 4 gives 13 >>> 1 = 6. If the product wraps so
                // far that the new size is not larger, it is capped at 2147483645, and an array
                // already that long throws OutOfMemoryError.
                int newSize = next * 3 + 1 >>> 1;
                if (newSize <= next) {
                    newSize = 2147483645;
                    if (next >= 2147483645) {
                        throw new OutOfMemoryError();
                    }
                }
                result = Arrays.copyOf(result, newSize);
            } else if (!iterator.hasNext()) {
                // When fewer elements arrive than reported, the array is trimmed to the count
                // read. For example, size 5 with 3 elements gives a 3-slot copy.
                return Arrays.copyOf(result, next);
            }
            index = next;
        }
    }

    @InternalApi
    public static final Object[] toTypedArray(Collection collection, Object[] array) {
        // Follows the Collection.toArray(T[]) contract. An array that is big enough is filled in
        // place, with null written just after the last element. Otherwise a new array of the same
        // component type is returned.
        int size = collection.size();
        int index = 0;
        if (size == 0) {
            if (array.length > 0) {
                array[0] = null;
                return array;
            }
        } else {
            Iterator iterator = collection.iterator();
            if (iterator.hasNext()) {
                Object[] storage;
                if (size <= array.length) {
                    storage = array;
                } else {
                    // A new array takes the passed array's runtime component type, so the result
                    // keeps the caller's element type.
                    Object newInstance = Array.newInstance(array.getClass().getComponentType(), size);
                    storage = (Object[]) newInstance;
                }
                while (true) {
                    int next = index + 1;
                    storage[index] = iterator.next();
                    if (next >= storage.length) {
                        if (!iterator.hasNext()) {
                            return storage;
                        }
                        int newSize = next * 3 + 1 >>> 1;
                        if (newSize <= next) {
                            newSize = 2147483645;
                            if (next >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        storage = Arrays.copyOf(storage, newSize);
                    } else if (!iterator.hasNext()) {
                        // Only the caller's own array gets the null terminator. A grown or newly
                        // made array is trimmed to the exact count instead.
                        if (storage == array) {
                            array[next] = null;
                            return array;
                        }
                        return Arrays.copyOf(storage, next);
                    }
                    index = next;
                }
            }
            // Reached when the size was non-zero but the iterator was empty, and handled like an
            // empty collection.
            if (array.length > 0) {
                array[0] = null;
            }
        }
        return array;
    }

    /**
     * Returns the three Opus codec-specific-data entries in order: the identification header
     * unchanged, the codec delay, and a fixed seek pre-roll. Each of the last two is 8 bytes in
     * native byte order holding nanoseconds.
     */
    public static ArrayList buildOpusHeaders(byte[] headerBytes) {
        // Pre-skip in 48 kHz samples, converted to nanoseconds.
        long preskip = ((headerBytes[10] & 0xff) | ((headerBytes[11] & 0xff) << 8)) * 1000000000L;
        // Pre-skip is read little-endian from bytes 10 and 11. For example, 312 samples give
        // 312,000,000,000 / 48000 = 6,500,000 ns.
        preskip /= 48000;
        ArrayList headerList = new ArrayList(3);
        headerList.add(headerBytes);
        long nano = preskip;
        headerList.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(nano).array());
        headerList.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(80000000L).array());
        return headerList;
    }

    public static long parseTocDuration(byte tocByte, byte firstFrameByte) {
        // Decodes an Opus TOC byte into the packet's total duration in microseconds. The low two
        // bits give the frame-count code and the top five bits give the configuration.
        int toc = tocByte & 0xff;
        int mode = toc & 3;
        int config = toc >> 3;
        int frameSize = config & 3;
        int frameCount = 1;
        // Code 0 means one frame, codes 1 and 2 mean two frames, and code 3 takes the count from
        // the low six bits of the next byte.
        if (mode != 0) {
            frameCount = (mode == 1 || mode == 2) ? 2 : firstFrameByte & 63;
        }
        // Configurations 16..31 give 2500 << (config & 3) µs, which is 2.5 to 20 ms.
        // Configurations 12..15 give 10 or 20 ms, and those below 12 give 10, 20, 40 or 60 ms. For
        // example, TOC 0xFC has config 31 and code 0, so the result is 2500 << 3 = 20000 µs for
        // one frame.
        long duration = config >= 16 ? 2500 << frameSize : config >= 12 ? 10000 << (config & 1) : frameSize == 3 ? 60000 : 10000 << frameSize;
        return frameCount * duration;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Object createDefaultValue() {
        List defaults = FlagDefaults.values;
        // Reads the current flag source's value, narrows it to int and boxes it as an Integer.
        return (int) FlagSource.current.get().readValue();
    }

    /**
     * Casts the value to Releasable and releases it, so any other type throws ClassCastException.
     */
    @Override
    public void finishValue(Object value) {
        ((Releasable) value).release();
    }
}
