/*
 * Lazy factory bound to a services registry. The selector chosen at construction decides which
 * ServiceProvider method builds the value each time invoke is called.
 */
package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

import kotlin.jvm.functions.Function0;

public final class ServiceProviderFunction implements Function0<Object> {
    public final int selector;
    public final ServicesRegistry registry;

    public ServiceProviderFunction(ServicesRegistry servicesRegistry, int i) {
        this.selector = i;
        this.registry = servicesRegistry;
    }

    @Override
    public final Object invoke() {
        int i = this.selector;
        ServicesRegistry servicesRegistry = this.registry;
        // Selector 0 uses U2; every other value, including negatives, goes to d3.
        switch (i) {
            case 0:
                return ServiceProvider.U2(servicesRegistry);
            default:
                return ServiceProvider.d3(servicesRegistry);
        }
    }
}
