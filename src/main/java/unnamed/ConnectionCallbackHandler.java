/*
 * Finishes a pending status result once a Google API client connects, by handing the client held
 * in a shared AtomicReference, the pending result and the flag true to zabe.zah. Suspension of the
 * connection is ignored.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.StatusPendingResult;
import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

public final class ConnectionCallbackHandler implements GoogleApiClient.ConnectionCallbacks {
   public final zabe owner;
   public final AtomicReference clientRef;
   public final StatusPendingResult pendingResult;

   public ConnectionCallbackHandler(zabe owner, AtomicReference clientRef, StatusPendingResult pendingResult) {
      this.owner = owner;
      this.clientRef = clientRef;
      this.pendingResult = pendingResult;
   }

   @Override
   public final void onConnected(Bundle bundle) {
      // The reference must be filled before the connection completes; Preconditions.checkNotNull
      // throws NullPointerException if it is still empty.
      GoogleApiClient client = Preconditions.checkNotNull((GoogleApiClient)this.clientRef.get());
      zabe.zah(this.owner, client, this.pendingResult, true);
   }

   @Override
   public final void onConnectionSuspended(int cause) {
   }
}
