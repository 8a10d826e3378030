/*
 * Creates threads named "AdWorker(prefix) #n". n starts at 1 and grows by one with each thread
 * this factory makes. The atomic counter keeps the numbers unique when threads are created from
 * several threads at once.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final String prefix;
    public final AtomicInteger counter;

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
        counter = new AtomicInteger(1);
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        int andIncrement = counter.getAndIncrement();
        int length = String.valueOf(andIncrement).length();
        // 12 is the length of the fixed text "AdWorker(" plus ") #". StringSizes.capacityFor
        // combines it with the digit count of the number and the prefix to size the builder.
        int capacity = StringSizes.capacityFor(12, length, prefix);
        StringBuilder sb = new StringBuilder(capacity);
        sb.append("AdWorker(");
        sb.append(prefix);
        sb.append(") #");
        sb.append(andIncrement);
        return new Thread(runnable, sb.toString());
    }
}
