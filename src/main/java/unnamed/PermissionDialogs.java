package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreno.aruler.R;

/**
 * The camera permission dialog: one at a time. The rationale shows the two buttons (allow, not now),
 * the blocked case the info line that opens the settings; the caller picks which are visible.
 */
public final class PermissionDialogs {
    public static PermissionDialog currentDialog;

    public static final class PermissionDialog extends Dialog {
        /** The dialog's content, which slides away when the rationale is declined. */
        public final View view;
        public final TextView messageView;
        public final TextView infoView;
        public final Button primaryButton;
        public final Button secondaryButton;

        public PermissionDialog(Activity activity) {
            super(activity);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            messageView = new TextView(activity);
            messageView.setText(R.string.preparation_camera_text);
            infoView = new TextView(activity);
            infoView.setText(R.string.permission_open_settings);
            primaryButton = new Button(activity);
            primaryButton.setText(R.string.preparation_allow_camera);
            secondaryButton = new Button(activity);
            secondaryButton.setText(R.string.special_event_not_now);
            root.addView(messageView);
            root.addView(infoView);
            root.addView(primaryButton);
            root.addView(secondaryButton);
            view = root;
            setContentView(root);
        }
    }

    /**
     * Shows a new dialog; it becomes the current one once it is on screen (its show listener runs after
     * the caller has dismissed the previous current one). onDismiss runs when it is cancelled.
     */
    public static PermissionDialog show(Activity activity, Runnable onDismiss) {
        PermissionDialog dialog = new PermissionDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> {
            if (onDismiss != null) onDismiss.run();
        });
        dialog.setOnDismissListener(d -> {
            if (currentDialog == dialog) currentDialog = null;
        });
        dialog.setOnShowListener(d -> currentDialog = dialog);
        if (!activity.isFinishing()) dialog.show();
        return dialog;
    }
}
