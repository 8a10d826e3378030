/*
 * Relays rewarded-ad metadata changes to the stored zzby object by calling zze, but only while the
 * owning session still holds a rewarded ad. A RemoteException from that call is logged and
 * swallowed, so the listener never throws back to its caller.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzby;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.rewarded.OnAdMetadataChangedListener;

public final class AdMetadataForwarder implements OnAdMetadataChangedListener
{
    public final zzby ad;
    public final RewardedAdSession owner;
    
    public AdMetadataForwarder(final RewardedAdSession owner, final zzby ad) {
        this.ad = ad;
        this.owner = owner;
    }
    
    @Override
    public final void onAdMetadataChanged() {
        // Changes that arrive after the session's rewardedAd has become null are dropped without
        // calling ad.
        if (this.owner.rewardedAd != null) {
            try {
                this.ad.zze();
            }
            catch (RemoteException ex) {
                final int ignored = com.google.android.gms.ads.internal.util.zze.zza;
                zzo.zzl("#007 Could not call remote method.", ex);
            }
        }
    }
}
