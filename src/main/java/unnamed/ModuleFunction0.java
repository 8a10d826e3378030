/*
 * Function0 whose behaviour depends on kind. Kind 0 stores second as the handler of the
 * ConfigHolder in first and returns oea.a. Any other kind returns ServiceProvider.e applied to the
 * UnityAdsModule and ServicesRegistry held in first and second.
 */
package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;
import com.unity3d.services.core.di.UnityAdsModule;

import kotlin.jvm.functions.Function0;

public final class ModuleFunction0 implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ModuleFunction0(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ((ConfigHolder) this.first).handler = (y14) this.second;
                return oea.a;
            }
        }
        return ServiceProvider.e((UnityAdsModule) this.first, (ServicesRegistry) this.second);
    }
}
