package unnamed;

import android.content.Context;

import com.alreno.aruler.subscription.SubscriptionActivity;
import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

public final class ActivityCallback implements Function0 {
    public final int kind;
    public final Object target;

    public ActivityCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return ((LazyValueHost) target).createValue();
            case 1:
                return ServiceProvider.J((ServicesRegistry) target);
            default:
                Context context = ((SubscriptionActivity) target);
                int i = SubscriptionActivity.DEFAULT_MODE4;
                // A null application context throws NullPointerException.
                return new SubscriptionRepository(Objects.requireNonNull(context.getApplicationContext()));
        }
    }
}
