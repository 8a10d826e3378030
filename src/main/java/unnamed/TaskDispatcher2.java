/*
 * Function0 that picks its work by kind: 0 calls ServiceProvider.U1 on the target as a
 * ServicesRegistry, and any other kind treats the target as a ValuePair and returns whether
 * first's value is below second's.
 */
package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

import kotlin.jvm.functions.Function0;

public final class TaskDispatcher2 implements Function0<Object> {
    public final int kind;
    public final Object target;

    public TaskDispatcher2(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        final int kind = this.kind;
        final Object target = this.target;
        switch (kind) {
            case 0: {
                return ServiceProvider.U1((ServicesRegistry)target);
            }
            default: {
                final ValuePair pair = (ValuePair)target;
                return pair.first.getValue() < pair.second.getValue();
            }
        }
    }
}
