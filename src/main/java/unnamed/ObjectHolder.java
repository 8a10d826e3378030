/*
 * Holds one value whose type depends on which interface method will use it: a list of trim path
 * contents for applyTo, a Context for createDefaultValue, or an ad web view for onResult. The int
 * constructor creates an AtomicInteger for 4 and an ArrayList for any other value. Each method
 * casts the value, so calling the wrong one throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ObjectHolder implements AdLoadCallback, ValueFactory {
    public final Object value;

    public ObjectHolder(int i) {
        switch (i) {
            case 4:
                this.value = new AtomicInteger();
                return;
            default:
                this.value = new ArrayList();
                return;
        }
    }

    public ObjectHolder(Object o) {
        this.value = o;
    }

    /**
     * Walks the list from last to first and skips null or hidden entries. Start and end
     * percentages become fractions, and the offset in degrees becomes turns; for example, 25, 75
     * and 90 give 0.25, 0.75 and 0.25.
     */
    public void applyTo(Path path) {
        Matrix matrix;
        ArrayList arrayList = (ArrayList) this.value;
        for (int e = arrayList.size() - 1; e >= 0; e--) {
            TrimPathContent trimPath = (TrimPathContent) arrayList.get(e);
            matrix = PathUtils.TEMP_MATRIX;
            if (trimPath != null && !trimPath.hidden) {
                PathUtils.applyTrimPath(path, trimPath.startAnimation.getFloatValue() / 100.0f, trimPath.endAnimation.getFloatValue() / 100.0f, trimPath.offsetAnimation.getFloatValue() / 360.0f);
            }
        }
    }

    /**
     * Creates the process-wide BandwidthMeter once under the class lock. The first caller's
     * context is used, and later calls return that same meter.
     */
    @Override
    public Object createDefaultValue() {
        int version = MediaLibraryInfo.VERSION_INT;
        Context context = (Context) this.value;
        EstimateTable estimates = BandwidthMeter.DEFAULT_ESTIMATES;
        BandwidthMeter meter;
        synchronized (BandwidthMeter.class) {
            meter = BandwidthMeter.instance;
            if (meter == null) {
                Context appContext = context == null ? null : context.getApplicationContext();
                // initial bitrate estimates keyed by network type
                HashMap map = new HashMap<>(8);
                map.put(0, 1000000L);
                Integer integer = 2;
                // Every key except 0 gets this same sentinel in place of a concrete estimate.
                Long unset = -9223372036854775807L;
                map.put(integer, unset);
                map.put(3, unset);
                map.put(4, unset);
                map.put(5, unset);
                map.put(10, unset);
                map.put(9, unset);
                map.put(7, unset);
                meter = BandwidthMeter.instance = new BandwidthMeter(appContext, map);
            }
        }
        return meter;
    }

    /**
     * All four arguments are ignored; each result refreshes the web view's activity and then its
     * client.
     */
    @Override
    public void onResult(boolean z, int i, String str, String str2) {
        AdWebView webView = (AdWebView) this.value;
        webView.updateActivity();
        webView.getClient().refresh();
    }
}
