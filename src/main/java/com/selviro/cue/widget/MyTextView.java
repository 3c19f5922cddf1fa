package com.selviro.cue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The prompter text: can be mirrored left to right, and hands every key event it gets, down and
 * up, to its key listener first.
 */
public class MyTextView extends AppCompatTextView {

    public interface OnKeyDownListener {
        boolean onKeyDown(View view, int keyCode, KeyEvent event);
    }

    private OnKeyDownListener mOnKeyDownListener;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMirrored(boolean mirrored) {
        setScaleX(mirrored ? -1 : 1);
    }

    public void setOnKeyDownListener(OnKeyDownListener listener) {
        mOnKeyDownListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mOnKeyDownListener != null && mOnKeyDownListener.onKeyDown(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
