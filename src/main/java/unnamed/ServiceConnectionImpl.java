/*
 * Relays service binding events to a ServiceConnector. Each callback logs the component name, then
 * posts a task to the connector's handler, with the connect task carrying the binder. The real
 * work therefore runs on that handler's thread rather than inside the callback.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ServiceConnectionImpl implements ServiceConnection {
    public final ServiceConnector connector;

    public ServiceConnectionImpl(ServiceConnector connector) {
        this.connector = connector;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ServiceConnector connector = this.connector;
        connector.logger.log("ServiceConnectionImpl.onServiceConnected(%s)", componentName);
        ConnectedTask connectedTask = new ConnectedTask(this, iBinder);
        connector.getHandler().post(connectedTask);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        ServiceConnector connector = this.connector;
        connector.logger.log("ServiceConnectionImpl.onServiceDisconnected(%s)", componentName);
        DisconnectedTask disconnectedTask = new DisconnectedTask(this);
        connector.getHandler().post(disconnectedTask);
    }
}
