/*
 * Connects an ad-loading request to a mediation adapter in two ways. parseFrom builds a d3e
 * request from target, spec and holder and asks the injected factory for an ad component. It
 * registers a listener on that component with the stored executor, passes the listener in holder.c
 * a k5f bundle of the component's parts, and returns pAd.z(). mergeFrom instead calls the adapter
 * in holder.b directly with the context, the loader config's request, the ad unit text and the
 * listener.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzm;

public final class AdLoaderAction implements RequestHandler {
    public final Context context;
    public final yzd adRequestFactory;
    public final vld executor;

    public AdLoaderAction(Context context, yzd adRequestFactory, vld executor) {
        this.context = context;
        this.adRequestFactory = adRequestFactory;
        this.executor = executor;
    }

    @Override
    public final Object parseFrom(umf target, mmf spec, l0f holder) {
        d3e adRequest = new d3e(target, spec, holder.a);
        ude builderImpl = new ude(new wjd(this, holder, spec), null);

        xzd pAdData = new xzd(spec.a0);
        oud pAd = this.adRequestFactory.a(adRequest, builderImpl, pAdData);
        ((w8e) pAd.g.zzb()).l0(new zxd((vnf) holder.b), this.executor);

        x1f listener = (x1f) holder.c;
        dmh first = pAd.o;
        listener.G2(new k5f((b8e) first.zzb(), (zce) pAd.q.zzb(), (r8e) pAd.k.zzb(), (z8e) pAd.n.zzb(),
                (e9e) pAd.r.zzb(), (xae) pAd.f.T.zzb(), (u9e) pAd.s.zzb(), (ide) pAd.t.zzb(), (uae) pAd.u.zzb(),
                (n8e) pAd.w.zzb()));
        return pAd.z();
    }

    @Override
    public final void mergeFrom(umf target, mmf spec, l0f holder) throws jnf {
        vnf adapter = (vnf) holder.b;
        cnf loaderConfig = (cnf) target.a.a;
        String adUnit = spec.v.toString();
        Context context = this.context;
        uad listener = (uad) holder.c;
        zzm request = loaderConfig.d;

        // Any Throwable from the adapter call, errors included, is rethrown as the checked jnf, so
        // callers handle a single failure type.
        try {
            adapter.a.n2(new xo6<>(context), request, adUnit, listener);
        } catch (Throwable e) {
            throw new jnf(e);
        }
    }
}
