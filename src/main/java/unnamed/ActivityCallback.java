package unnamed;

import android.content.Context;

import com.alreno.aruler.subscription.SubscriptionActivity;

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
        // Kinds 0 and 1 were other libraries' lambdas merged into this class (a Tink lazy value,
        // Unity's service registry), not this app's.
        Context context = ((SubscriptionActivity) target);
        // A null application context throws NullPointerException.
        return new SpecialOfferGate(Objects.requireNonNull(context.getApplicationContext()));
    }
}
