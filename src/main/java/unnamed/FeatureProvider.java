/*
 * Provider whose get() builds a new hf2 on every call, from the Context held by contextProvider
 * plus new csh and eu9 instances.
 */
package unnamed;

import android.content.Context;

public final class FeatureProvider
implements tq7 {
    public final ks4 contextProvider;

    public FeatureProvider(ks4 contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        Context context = (Context)this.contextProvider.a;
        csh csh = new csh();
        eu9 eu9 = new eu9();
        return new hf2(context, csh, eu9);
    }
}
