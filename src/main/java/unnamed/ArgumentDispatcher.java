/*
 * Puts two different actions behind one k14 invoke so that either can be handed out as a
 * one-argument callback. The kind given at construction picks the action, and target must be of
 * the type that action expects.
 */
package unnamed;

import android.graphics.Canvas;

import com.zedalpha.shadowgadgets.view.viewgroup.ShadowsGridView;

import java.util.List;

/**
 * Runs one of two lambda bodies, chosen by {@code kind}, on the stored target.
 */
public final class ArgumentDispatcher implements k14 {

    public final int kind;

    public final Object target;

    @Override
    public Object invoke(Object o) {
        // Kind 0 expects a ua2 target and a List argument. Any other kind expects a
        // ShadowsGridView target and a Canvas argument, which are passed to ShadowsGridView.c.
        switch (kind) {
            case 0:
                ua2 state = (ua2) target;
                List list = (List) o;
                // Only when d() is non-null is its a field added to the list and true returned;
                // otherwise the list is left unchanged.
                if (state.s.d() != null) {
                    ux9 layoutResult = state.s.d();
                    list.add(layoutResult.a);
                    return Boolean.valueOf(true);
                } else {
                    return false;
                }
            default:
                ShadowsGridView shadowsGridView = (ShadowsGridView) target;
                return ShadowsGridView.c(shadowsGridView, (Canvas) o);
        }
    }

    public ArgumentDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
