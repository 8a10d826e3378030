/*
 * Click listener whose kind field picks one of two actions. Kind 0 treats the target as an
 * ArchiveActivity and opens LanguageActivity. Any other kind treats the target as a
 * PasswordFieldHolder and switches its text view between masked and visible input. The target's
 * type must match the kind, or the cast in onClick throws ClassCastException.
 */
package unnamed;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.alreno.aruler.archive_custom.activities.ArchiveActivity;
import com.alreno.aruler.presentation.language.LanguageActivity;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ArchiveActivity archiveActivity = (ArchiveActivity) obj;
                int i = LanguageActivity.DEFAULT_VALUE;
                archiveActivity.startActivity(new Intent(archiveActivity, (Class<?>) LanguageActivity.class));
                return;
            default:
                PasswordFieldHolder passwordFieldHolder = (PasswordFieldHolder) obj;
                TextView textView = passwordFieldHolder.textView;
                if (textView != null) {
                    // The cursor position is saved before the transformation method is swapped so
                    // it can be put back afterwards; -1 means no selection and is not restored.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordFieldHolder.textView;
                    // Input counts as masked only when the current method is a
                    // PasswordTransformationMethod; a null or other method counts as visible, so
                    // the branch below masks it.
                    boolean z = textView2 != null && (textView2.getTransformationMethod() instanceof PasswordTransformationMethod);
                    TextView textView3 = passwordFieldHolder.textView;
                    if (z) {
                        textView3.setTransformationMethod(null);
                    } else {
                        textView3.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordFieldHolder.textView.setSelection(selectionEnd);
                    }
                    // Runs after the swap so the holder's toggle reflects the new masked state.
                    passwordFieldHolder.updateToggleState();
                    return;
                }
                return;
        }
    }
}
