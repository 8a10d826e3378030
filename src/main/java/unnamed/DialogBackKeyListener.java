/*
 * Handles the back key for a dialog by closing the dialog if it is still showing and then running
 * the onBack action. Other keys are left unhandled, so the dialog's default key handling still
 * applies to them.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
   public final AppDialog dialog;
   public final Runnable onBack;

   public DialogBackKeyListener(AppDialog dialog, Runnable onBack) {
      this.dialog = dialog;
      this.onBack = onBack;
   }

   @Override
   public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
      // 4 is KeyEvent.KEYCODE_BACK
      if (keyCode == 4) {
         Dialog shownDialog = this.dialog;
         if (shownDialog.isShowing()) {
            Context context = shownDialog.getContext();
            ContextWrapper wrapper;
            // Only one wrapper level is unwrapped, so the Activity check below applies only when
            // the dialog's context directly wraps an Activity; any other context takes the
            // unconditional dismiss branch.
            if (context instanceof ContextWrapper) {
               wrapper = (ContextWrapper)context;
            } else {
               wrapper = null;
            }

            Context baseContext;
            if (wrapper != null) {
               baseContext = wrapper.getBaseContext();
            } else {
               baseContext = null;
            }

            if (baseContext instanceof Activity) {
               Activity activity = (Activity)baseContext;
               // Skips dismissing while the Activity is finishing or destroyed; exceptions from
               // dismiss are swallowed in both branches.
               if (!activity.isFinishing() && !activity.isDestroyed()) {
                  try {
                     shownDialog.dismiss();
                  } catch (Exception ignored) {
                  }
               }
            } else {
               try {
                  shownDialog.dismiss();
               } catch (Exception ignored) {
               }
            }
         }

         // onBack runs whether or not the dialog was dismissed, and returning true consumes the
         // key.
         this.onBack.run();
         return true;
      } else {
         return false;
      }
   }
}
