/*
 * Mutable state for one FloatingActionButton, starting as not shown with state 0.
 */
package unnamed;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabStateHolder {
   public boolean shown = false;
   public int state = 0;
   public final FloatingActionButton fab;

   public FabStateHolder(FloatingActionButton fab) {
      this.fab = fab;
   }
}
