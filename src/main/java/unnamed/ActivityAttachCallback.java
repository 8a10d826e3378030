/*
 * When the activity context becomes available, attaches the activity's fragment host to its
 * fragment manager, passing the host as both controller arguments and no parent fragment.
 */
package unnamed;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

public final class ActivityAttachCallback implements ActivityAttachListener {
    public final FragmentActivity activity;

    public ActivityAttachCallback(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
    }

    @Override
    public final void onAttach(ComponentActivity context) {
        int i = FragmentActivity.f_3;
        FragmentHost host = this.activity.a_4.a;
        host.fragmentManager.attachController(host, host, null);
    }
}
