/*
 * Click listener whose handler does nothing, so clicks on any view it is attached to are ignored.
 */
package unnamed;

import android.view.View;

public final class ActivityClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
    }
}
