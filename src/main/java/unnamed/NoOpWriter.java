/*
 * Accepts every write request and ignores the target, value and context.
 */
package unnamed;

public final class NoOpWriter implements ValueWriter {
    @Override
    public final void write(WriteTarget target, Object value, WriteContext context) {
    }
}
