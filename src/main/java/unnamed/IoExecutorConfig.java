/*
 * Declares the Option key under which the CameraX I/O Executor is stored.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface IoExecutorConfig extends BaseConfig {
    public static final Option IO_EXECUTOR = OptionFactory.INSTANCE.create(Executor.class, "camerax.core.io.ioExecutor");
}
