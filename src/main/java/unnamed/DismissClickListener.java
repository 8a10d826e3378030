/*
 * Click handler that runs a pending action, then dismisses a dialog.
 */
package unnamed;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final PendingAction action;
    public final DialogHandle dialog;

    public DismissClickListener(PendingAction action, DialogHandle dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.action.run();
        this.dialog.dismiss();
    }
}
