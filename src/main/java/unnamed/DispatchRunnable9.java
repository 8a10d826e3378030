/*
 * Runnable that performs one of two deferred actions chosen by kind. Kind 0 logs a JSON payload
 * and passes it to the ad web view's AFMA_updateActiveView JavaScript function. Any other kind
 * ends a session on the bound HsdpService with a Bundle. Receiver and argument are cast according
 * to kind, so a mismatch between constructor arguments and kind throws ClassCastException in run.
 */
package unnamed;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.ads.internal.util.client.zzo;

import org.json.JSONObject;

public final class DispatchRunnable9 implements Runnable {
    public final Object argument;
    public final int kind;
    public final Object receiver;

    public DispatchRunnable9(int i, Object obj, Object obj2) {
        this.kind = i;
        this.receiver = obj;
        this.argument = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.argument;
        Object obj2 = this.receiver;
        switch (i) {
            case 0:
                ActiveViewUpdater updater = (ActiveViewUpdater) obj2;
                JSONObject jSONObject = (JSONObject) obj;
                String jSONObject2 = jSONObject.toString();
                // The capacity of payload length plus 31 exactly fits the 30-character prefix and
                // the closing parenthesis.
                StringBuilder sb = new StringBuilder(jSONObject2.length() + 31);
                sb.append("Calling AFMA_updateActiveView(");
                sb.append(jSONObject2);
                sb.append(")");
                String sb2 = sb.toString();
                int zza = com.google.android.gms.ads.internal.util.zze.zza;
                zzo.zzd(sb2);
                updater.webView.callJavascript("AFMA_updateActiveView", jSONObject);
                return;
            default:
                com.google.android.play.core.hsdp.service.d dVar = (com.google.android.play.core.hsdp.service.d) obj2;
                Bundle bundle = (Bundle) obj;
                try {
                    HsdpService service = (HsdpService) dVar.b.k;
                    // When no service is bound, the end-session call is silently dropped.
                    if (service != null) {
                        service.endSession(bundle, dVar.d);
                        return;
                    }
                    return;
                } catch (DeadObjectException e) {
                    Log.e("HsdpClientImpl", "hsdpService is dead", e);
                    return;
                } catch (RemoteException e2) {
                    Log.e("HsdpClientImpl", "Failed to call hsdpService.endSession", e2);
                    return;
                }
        }
    }
}
