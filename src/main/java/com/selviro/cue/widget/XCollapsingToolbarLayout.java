/*
 * Wraps setScrimsShown to report only changes: the layout updates the scrims first, then the
 * listener hears of any flip from the last recorded state.
 */
package com.selviro.cue.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * A CollapsingToolbarLayout that tells its listener when the scrims show or hide.
 */
public class XCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public interface OnScrimsListener {
        void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown);
    }

    private OnScrimsListener mListener;
    /**
     * Starts false, so a first call that hides the scrims reports nothing.
     */
    private boolean mScrimsShown;

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrimsListener(OnScrimsListener listener) {
        mListener = listener;
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        super.setScrimsShown(shown, animate);
        if (shown != mScrimsShown && mListener != null) {
            mListener.onScrimsStateChange(this, shown);
        }
        // Recorded even with no listener, so a listener set later is told of changes from the real
        // state.
        mScrimsShown = shown;
    }
}
