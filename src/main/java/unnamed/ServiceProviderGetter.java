/*
 * Function0 that returns ServiceProvider.p2() each time it is invoked.
 */
package unnamed;

import com.unity3d.services.core.di.ServiceProvider;

import kotlin.jvm.functions.Function0;

public final class ServiceProviderGetter implements Function0 {
    @Override
    public final Object invoke() {
        return ServiceProvider.p2();
    }
}
