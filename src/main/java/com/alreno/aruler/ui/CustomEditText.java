package com.alreno.aruler.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.alreno.aruler.archive_custom.activities.SearchableArchiveActivity;

import unnamed.ResetSearchRunnable;
import unnamed.SearchKeyBackListener;

public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText.OnKeyBackListener keyBackListener;

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up of BACK reacts, so one press schedules a single delayed close. It is seen
        // before the input method handles the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (this.keyBackListener != null){
                // The listener must be a SearchKeyBackListener. Any other implementation throws ClassCastException.
                SearchKeyBackListener listener = (SearchKeyBackListener) keyBackListener;
                SearchableArchiveActivity activity = listener.activity;
                Handler handler = activity.getHandler();
                handler.postDelayed(new ResetSearchRunnable(activity, 0), 300);
            }
        }

        // Default handling still runs in every case.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyBackListener(OnKeyBackListener myListener){
        this.keyBackListener = myListener;
    }


    public interface OnKeyBackListener{ }
}
