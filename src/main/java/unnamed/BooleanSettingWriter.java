/*
 * Casts the first argument to Boolean and writes it to the second, a BooleanSink.
 */
package unnamed;

import java.io.IOException;

public final class BooleanSettingWriter implements PairAction {
    @Override
    public final void apply(Object o, Object o1) throws IOException {
        Boolean value = (Boolean) o;
        ((BooleanSink) o1).write(value);
    }
}
