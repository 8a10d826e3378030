/*
 * Reports a throwable raised while updating an attribution URL to one of two error reporters,
 * chosen on each run by an ads flag.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzba;

public final class ErrorReportingRunnable implements Runnable {

   public final AttributionHelper helper;
   public final Throwable throwable;

   public ErrorReportingRunnable(AttributionHelper analyticsHelper, Throwable throwable) {
      this.helper = analyticsHelper;
      this.throwable = throwable;
   }

   public final void run() {
      AdsFlag flag = AdsFlags.REPORT_ATTRIBUTION_UNSAMPLED;
      boolean unsampled = (Boolean) zzba.zzc().getValue(flag);
      Context context = this.helper.context;
      Throwable throwable = this.throwable;
      // With the flag true, the unsampled reporter gets the AttributionReporting tag; otherwise
      // the sampled reporter gets the AttributionReportingSampled tag.
      if (unsampled) {
         ErrorReporters.unsampled(context).report("AttributionReporting.getUpdatedUrlAndRegisterSource", throwable);
      } else {
         ErrorReporters.sampled(context).report("AttributionReportingSampled.getUpdatedUrlAndRegisterSource", throwable);
      }

   }
}
