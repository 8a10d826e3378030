package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Click listener that builds an intent from the stored action and data on every click. It starts
 * the intent from the activity only when the factory returns one, so a null intent makes the click
 * do nothing.
 */
public final class IntentClickListener implements View.OnClickListener {
    public final String action;

    public final String data;

    public final Activity activity;

    public IntentClickListener(Activity activity, String action, String data) {
        this.activity = activity;
        this.action = action;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        final Intent intent = IntentFactory.create(activity, action, data);
        if (intent != null)
            activity.startActivity(intent);
    }
}
