/*
 * Synchronized, fluent collector of diagnostic details for one ad request: adapter name and
 * version, request type, format, ids, error text, timing, network type and orientation. Setters
 * can be called in any order and each returns this. prepare captures the device environment and
 * start time, and markEnd records the end time. build produces a RequestInfoSnapshot at most once
 * and fills in the environment and end time itself when those calls were skipped.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.zzt;

import java.util.Iterator;
import java.util.List;

public final class RequestInfoBuilder implements RequestInfoCollector {
    public final Context context;
    public long requestStartMillis = 0;
    /**
     * The value -1 means no end time has been recorded yet; build checks for a negative value.
     */
    public long requestEndMillis = -1;
    public boolean testMode = false;
    public int formatType;
    public int orientation;
    public int networkType;
    public String adapterName;
    public String adapterVersion;
    public String sessionId;
    public String requestId;
    public final int slotIndex;
    public ScarRequestType scarRequestType;
    public String stackTrace;
    public String errorMessage;
    public String debugInfo;
    public boolean buildStarted;
    public boolean initialized;

    public RequestInfoBuilder(Context context, int i) {
        this.formatType = 2;
        // The value 2 is also what captureEnvironment stores when resources or configuration are
        // unavailable.
        this.orientation = 2;
        this.networkType = 0;
        this.adapterName = "";
        this.adapterVersion = "";
        this.sessionId = "";
        this.requestId = "";
        this.scarRequestType = ScarRequestType.SCAR_REQUEST_TYPE_UNSPECIFIED;
        this.stackTrace = "";
        this.errorMessage = "";
        this.debugInfo = "";
        this.buildStarted = false;
        this.initialized = false;
        this.context = context;
        this.slotIndex = i;
    }

    @Override // unnamed.RequestInfoCollector
    public final RequestInfoCollector withThrowable(Throwable error) {
        synchronized (this) {
            FlagDefinition flag = AdFlags.REQUEST_DIAGNOSTICS;
            // Error details are recorded only when the REQUEST_DIAGNOSTICS flag is enabled;
            // otherwise both error fields keep their values.
            if (((Boolean) zzba.zzc().a(flag)).booleanValue()) {
                // errorMessage receives the full stack trace text passed through zzh, with a null
                // result stored as an empty string.
                String sanitized = com.google.android.gms.ads.internal.util.client.zzf.zzh(ThrowableUtils.getStackTrace(error));
                if (sanitized == null) {
                    sanitized = "";
                }
                this.errorMessage = sanitized;
                String trace = ThrowableUtils.getStackTrace(error);
                // stackTrace keeps only the first element the splitter yields when it splits the
                // trace on newline characters.
                TextSplitter splitter = TextSplitter.on(new SingleCharMatcher('\n'));
                this.stackTrace = (String) ((SplitIterator) splitter.strategy.split(splitter, trace)).next();
            }
        }
        return this;
    }

    @Override // unnamed.RequestInfoCollector
    public final RequestInfoCollector withError(com.google.android.gms.ads.internal.client.zze error) {
        synchronized (this) {
            // Adapter name and version come from the error's zze binder cast to
            // AdapterResponseInfo; null or empty strings do not overwrite values already set.
            IBinder iBinder = error.zze;
            if (iBinder != null) {
                AdapterResponseInfo responseInfo = (AdapterResponseInfo) iBinder;
                String str = responseInfo.name;
                if (!TextUtils.isEmpty(str)) {
                    this.adapterName = str;
                }
                String str2 = responseInfo.version;
                if (!TextUtils.isEmpty(str2)) {
                    this.adapterVersion = str2;
                }
            }
        }
        return this;
    }

    @Override // unnamed.RequestInfoCollector
    public final RequestInfoCollector withRequestType(ScarRequestType requestType) {
        synchronized (this) {
            this.scarRequestType = requestType;
        }
        return this;
    }

    @Override // unnamed.RequestInfoCollector
    public final RequestInfoCollector withResponse(ResponseBundle response) {
        synchronized (this) {
            // The summary supplies the adapter name. The version comes from the first entry with a
            // non-empty version, so later entries are ignored, and empty values leave the current
            // version in place.
            String str = ((ResponseSummary) response.summary).name;
            if (!TextUtils.isEmpty(str)) {
                this.adapterName = str;
            }
            Iterator it = ((List) response.entries).iterator();
            while (it.hasNext()) {
                String str2 = ((ResponseEntry) it.next()).version;
                if (!TextUtils.isEmpty(str2)) {
                    this.adapterVersion = str2;
                    break;
                }
            }
        }
        return this;
    }

    @Override // unnamed.RequestInfoCollector
    public final RequestInfoCollector withFormatType(int i) {
        synchronized (this) {
            this.formatType = i;
        }
        return this;
    }

    public final synchronized void captureEnvironment() {
        int zzk = zzt.zzf().zzk(this.context);
        this.networkType = zzk;
        // Orientation code is 4 when the configuration reports landscape, 3 for any other
        // configuration orientation and 2 when resources or configuration are missing.
        int i = 3;
        Resources resources = this.context.getResources();
        if (resources == null) {
            i = 2;
        } else {
            Configuration configuration = resources.getConfiguration();
            if (configuration == null) {
                i = 2;
            } else if (configuration.orientation == 2) {
                i = 4;
            }
        }
        this.orientation = i;
        // Start and end times both come from the same elapsedRealtime source, so they can be
        // compared with each other.
        this.requestStartMillis = zzt.zzk().elapsedRealtime();
        this.initialized = true;
    }

    @Override // unnamed.RequestInfoCollector
    public final RequestInfoCollector prepare() {
        captureEnvironment();
        return this;
    }

    @Override // unnamed.RequestInfoCollector
    public final synchronized boolean isPrepared() {
        return this.initialized;
    }

    @Override // unnamed.RequestInfoCollector
    public final RequestInfoCollector markEnd() {
        synchronized (this) {
            this.requestEndMillis = zzt.zzk().elapsedRealtime();
        }
        return this;
    }

    @Override // unnamed.RequestInfoCollector
    public final RequestInfoCollector withTestMode(boolean z) {
        synchronized (this) {
            this.testMode = z;
        }
        return this;
    }

    @Override // unnamed.RequestInfoCollector
    public final RequestInfoCollector withRequestId(String str) {
        synchronized (this) {
            this.requestId = str;
        }
        return this;
    }

    @Override // unnamed.RequestInfoCollector
    public final RequestInfoCollector withSessionId(String str) {
        synchronized (this) {
            this.sessionId = str;
        }
        return this;
    }

    @Override // unnamed.RequestInfoCollector
    public final RequestInfoCollector withDebugInfo(String str) {
        synchronized (this) {
            FlagDefinition flag = AdFlags.REQUEST_DIAGNOSTICS;
            if (((Boolean) zzba.zzc().a(flag)).booleanValue()) {
                this.debugInfo = str;
            }
        }
        return this;
    }

    @Override // unnamed.RequestInfoCollector
    public final boolean hasSessionId() {
        return !TextUtils.isEmpty(this.sessionId);
    }

    @Override // unnamed.RequestInfoCollector
    public final RequestInfoSnapshot build() {
        synchronized (this) {
            // buildStarted makes build one-shot: the first call returns a snapshot and every later
            // call returns null.
            if (this.buildStarted) {
                return null;
            }
            this.buildStarted = true;
            // Skipped prepare or markEnd calls are filled in here so the snapshot always has an
            // environment, a start time and an end time. Both calls take this object's lock again,
            // which Java's reentrant monitors allow.
            if (!this.initialized) {
                captureEnvironment();
            }
            if (this.requestEndMillis < 0) {
                markEnd();
            }
            // The snapshot is created while the lock is still held, so no synchronized setter can
            // change fields during its construction.
            return new RequestInfoSnapshot(this);
        }
    }
}
