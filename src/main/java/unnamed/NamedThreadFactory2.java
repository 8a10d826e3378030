/*
 * Thread factory that delegates to the JDK default thread factory and renames every thread it
 * creates to ScionFrontendApi, so all of its threads share that one name.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory2 implements ThreadFactory {
    public final ThreadFactory defaultFactory;

    public NamedThreadFactory2(FrontendApiOwner owner) {
        this.defaultFactory = Executors.defaultThreadFactory();
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.defaultFactory.newThread(runnable);
        newThread.setName("ScionFrontendApi");
        return newThread;
    }
}
