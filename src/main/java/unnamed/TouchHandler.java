/*
 * Each new pointer takes the first free TouchState slot and keeps it until it lifts.
 * onPointerDown, onPointerMove and onPointerUp reach the subclass in that order for each slot. A
 * third finger finds no free slot and is ignored.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Splits the surface's touch events per finger: down, move and up each reach the subclass with the
 * finger's TouchState. Up to two fingers are followed.
 */
public abstract class TouchHandler implements View.OnTouchListener {
    public final TouchState[] touchStates = {new TouchState(), new TouchState()};
    public volatile long lastMoveTime;

    public abstract void onPointerDown(MotionEvent motionEvent, TouchState state);

    public abstract void onPointerMove(MotionEvent motionEvent, TouchState state);

    public abstract void onPointerUp(TouchState state);

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        // The action index only matters for down and up events; a move carries every pointer, so
        // the move branch looks each slot's pointer up by id instead.
        int index = motionEvent.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                int id = motionEvent.getPointerId(index);
                for (TouchState state : touchStates) {
                    if (!state.isDown) {
                        state.isDown = true;
                        state.pointerId = id;
                        state.pointerIndex = index;
                        // Clears the handles left from the slot's previous gesture before the
                        // subclass fills them for this finger.
                        state.shapeIndices.clear();
                        state.pointIndices.clear();
                        state.offsets.clear();
                        onPointerDown(motionEvent, state);
                        break;
                    }
                }
                // The down is consumed even when both slots are taken, so later events of the
                // gesture still arrive.
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                lastMoveTime = System.currentTimeMillis();
                for (TouchState state : touchStates) {
                    if (!state.isDown) continue;
                    int i = motionEvent.findPointerIndex(state.pointerId);
                    // A slot whose pointer is absent from this event is skipped, and its
                    // pointerIndex is left unchanged.
                    if (i < 0) continue;
                    state.pointerIndex = i;
                    onPointerMove(motionEvent, state);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL: {
                int id = motionEvent.getPointerId(index);
                for (TouchState state : touchStates) {
                    // ACTION_CANCEL releases every held slot, not just the one whose id matches;
                    // with two fingers down, a cancel calls onPointerUp for both.
                    if (state.isDown && (state.pointerId == id || action == MotionEvent.ACTION_CANCEL)) {
                        onPointerUp(state);
                        state.isDown = false;
                        state.pointerId = -1;
                    }
                }
                return true;
            }
            default:
                return false;
        }
    }
}
