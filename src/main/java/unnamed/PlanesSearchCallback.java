package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** The screen whose views the AR state controller sets up (mainUI) and undoes (resetUI). */
public final class PlanesSearchCallback {
    public final ARulerMainUIActivity owner;

    public PlanesSearchCallback(ARulerMainUIActivity owner) {
        this.owner = owner;
    }
}
