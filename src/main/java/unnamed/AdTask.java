/*
 * Ad task that passes its context and utility object unchanged to AdTaskBase.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.zzg;

public final class AdTask extends AdTaskBase {
   public AdTask(AdTaskContext pub, zzg util) {
      super(pub, util);
   }
}
