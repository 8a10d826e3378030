/*
 * Abstract base that makes its subclasses Closeable and adds no members of its own.
 */
package unnamed;

import java.io.Closeable;

public abstract class CloseableResource implements Closeable {
}
