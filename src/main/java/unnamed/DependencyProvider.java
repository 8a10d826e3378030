/*
 * Produces one of three dependencies from a source provider; kind chooses the recipe on each zzb
 * call. Kind 0 builds an x1e task from a module's dependency and executor, then returns either a
 * wmg wrapping it or the shared omg.j, depending on a flag. Kind 1 combines two values into an nye
 * and wraps it with the wld.a executor. Every other kind wraps the value held by an fmh in a lab.
 * Nothing is cached in this class, so each call calls zzb on the providers it uses again.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.zzj;

import java.util.concurrent.Executor;

public final class DependencyProvider implements TypedMarker {
    public final int kind;
    public final TypedMarker source;

    public DependencyProvider(final TypedMarker source, final int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object zzb() {
        int kind = this.kind;
        TypedMarker source = this.source;
        switch (kind) {
            case 0: {
                y1e module = (y1e) source;
                iqd dependency = ((k1e) module.b).a.d;
                Executor executor = (Executor) module.c.zzb();
                x1e task = new x1e(dependency, executor);
                fxc flag = vxc.ne;
                zkg result;
                // The flag value read through zzba.zzc() is cast to Boolean and unboxed, so a null
                // value would throw NullPointerException.
                if ((Boolean) zzba.zzc().a(flag)) {
                    wce wrapped = new wce(task, wld.a);
                    int staticValue = zkg.c;
                    result = new wmg(wrapped);
                } else {
                    int staticValue = zkg.c;
                    result = omg.j;
                }
                eq6.n(result);
                return result;
            }
            case 1: {
                ohe holder = (ohe) source;
                dye first = (dye) ((dmh) holder.b).zzb();
                l1e config = (l1e) holder.c;
                wxe state = ((xxe) config.c).zzb();
                zzj util = ((gtd) config.b).zzb();
                hye second = new hye(state, util);
                nye combined = new nye(first, second);
                vld executor = wld.a;
                eq6.n(executor);
                return new wce(combined, executor);
            }
            default: {
                // Any kind other than 0 and 1 lands here and needs source to be an fmh; otherwise
                // the cast throws ClassCastException.
                nee value = (nee) ((fmh) source).a;
                return new lab(value);
            }
        }
    }
}
