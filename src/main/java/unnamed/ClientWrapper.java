/*
 * Adapts one delegate object to two callback roles. As a float listener it treats the delegate as
 * a ValueHost, and as a client provider it treats it as a BinderHolder, so the delegate must match
 * the type the called method expects or a ClassCastException follows.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzea;

public final class ClientWrapper implements FloatValueListener, ClientProvider {
    public final Object delegate;

    public ClientWrapper(Object obj) {
        this.delegate = obj;
    }

    @Override // unnamed.FloatValueListener
    public void onValueChanged(float value) {
        ValueHost host = (ValueHost) this.delegate;
        ValueTarget target = host.target;
        // An equal value returns early so update is not triggered when nothing changed.
        if (target.value == value) {
            return;
        }
        target.value = value;
        target.update(false);
    }

    @Override // unnamed.ClientProvider
    public zzea provideClient() throws ClientException {
        try {
            return ((ClientBinder) ((BinderHolder) this.delegate).binder).getClient();
        } catch (RemoteException e) {
            // RemoteException is rethrown as the interface's checked ClientException.
            throw new ClientException(e);
        }
    }
}
