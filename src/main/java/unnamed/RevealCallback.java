package unnamed;

import android.view.View;

/** Told when a circular reveal of view has ended. */
public interface RevealCallback {
    void onRevealed(View view);
}
