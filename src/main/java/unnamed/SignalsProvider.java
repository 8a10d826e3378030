/*
 * Holds a signal result and writes it into the maps it is given under the empty-string key. The
 * three callbacks a, b and c all do that same write. zza hands a geg built on this instance to the
 * executor, and does so at most once.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SignalsProvider implements deg, b5g {
    public final Context context;
    public final ffg config;
    public final h3g signalCollector;
    public final vqg executor;
    public ni5 result;
    public final AtomicBoolean started;

    public SignalsProvider(Context context, h3g signalCollector, ffg config, vqg executor) {
        this.started = new AtomicBoolean(false);
        // Until something replaces it, result is jqg.i(""), so maps filled early receive that
        // value.
        this.result = jqg.i("");
        this.context = context;
        this.config = config;
        this.signalCollector = signalCollector;
        this.executor = executor;
    }

    @Override
    public final void a(HashMap map, Context context, View view) {
        putResultInto(map);
    }

    @Override
    public final void b(HashMap map) {
        putResultInto(map);
    }

    @Override
    public final void c(HashMap map) {
        putResultInto(map);
    }

    public final void putResultInto(HashMap map) {
        // The write is guarded by this instance's monitor, so a reader sees the value of result as
        // of a consistent point.
        synchronized (this) {
            map.put("", this.result);
        }
    }

    // Only the first call starts the task; later calls get the shared fallback result.
    @Override
    public final ni5 zza() {
        // getAndSet checks and marks in one atomic step, so two threads calling at once cannot
        // both submit the task.
        if (this.started.getAndSet(true)) {
            return qqg.b;
        }
        return this.executor.f0_2(new geg(this));
    }
}
