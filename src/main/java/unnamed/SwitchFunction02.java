/*
 * A Function0 that chooses its work by kind. Kind 0 reads the current value from a StateHolder's
 * state, kind 1 passes the registry to ServiceProvider.B, and any other kind takes a ScopeHandle
 * from a lazy provider. The owner must have the type that its kind casts to.
 */
package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

import kotlin.jvm.functions.Function0;

public final class SwitchFunction02 implements Function0 {
    public final int kind;
    public final Object owner;

    public SwitchFunction02(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ((StateHolder) this.owner).state.value;
            case 1:
                return ServiceProvider.B((ServicesRegistry) this.owner);
            default:
                return (ScopeHandle) ((LazyProvider) this.owner).provider.get();
        }
    }
}
