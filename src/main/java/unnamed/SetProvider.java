/*
 * Each get fetches a SetSource from the provider and builds a Set through SetModule.provideSet
 * with TaskRunners.DEFAULT; both the runner and the result pass through Checks.checkNotNull.
 */
package unnamed;

import java.util.Set;

public final class SetProvider implements TypedMarker {

    public final ProtoFactory provider;

    public SetProvider(ProtoFactory provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        SetSource input = (SetSource) this.provider.get();
        TaskRunner strategy = TaskRunners.DEFAULT;
        Checks.checkNotNull(strategy);
        Set result = SetModule.provideSet(input, strategy);
        Checks.checkNotNull(result);
        return (Set) result;
    }
}
