package com.andexert.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ripple library's RippleView (ripple 1.3.1-OG, which lollipin's layouts use, is
 * not on Maven Central): a RelativeLayout that draws no ripple and tells its listener that the
 * ripple has ended once a tap on it is done. Its rv_* attributes are declared in res/values/attrs.xml
 * and left unread.
 */
public class RippleView extends RelativeLayout {

    private RippleAnimationListener listener;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRippleAnimationListener(RippleAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Posted, so the parent's click on the same tap is handled first.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRippleAnimationEnd();
                }
            });
        }
        return true;
    }
}
