package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** Told when the frame quality changes; a drop below the usual rate is logged once per screen. */
public final class QualityChangeListener {
    public final ARulerMainUIActivity activity;
    public boolean lowQualityLogged;

    public QualityChangeListener(ARulerMainUIActivity activity) {
        this.activity = activity;
    }

    public final void onQualityChanged(boolean low) {
        if (low && !lowQualityLogged) {
            lowQualityLogged = true;
            AnalyticsLogger.logEvent(null, "ar_low_frame_rate");
        }
    }
}
