/*
 * Inflates the congratulations layout and looks up its content panel and OK button by id once, so
 * listeners reach them as fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alreno.aruler.R;

/** The congratulations dialog's views (dialog_congratulations). */
public final class DialogCongratulationsBinding {
    public final FrameLayout root;
    public final View content;
    public final Button ok;

    private DialogCongratulationsBinding(FrameLayout root) {
        this.root = root;
        this.content = root.findViewById(R.id.content);
        this.ok = root.findViewById(R.id.ok);
    }

    public static DialogCongratulationsBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the root unattached; the cast fails unless
        // the layout's root view is a FrameLayout.
        return new DialogCongratulationsBinding((FrameLayout) inflater.inflate(R.layout.dialog_congratulations, null, false));
    }
}
