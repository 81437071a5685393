package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Small replacement for the SwipeRevealLayout library (not served by a registry). Its first child
 * is the layout to reveal, pinned to the right edge; its second child is the main layout on top.
 * A swipe to the left slides the main layout open over half the revealed width or more; a swipe
 * to the right closes it. A tap passes on to the children.
 */
public class SwipeRevealLayout extends FrameLayout {
    private final int touchSlop;
    private float downX, downY;
    private boolean dragging;
    private boolean opened;
    private Runnable onStateChange;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((LayoutParams) getChildAt(0).getLayoutParams()).gravity = Gravity.RIGHT;
    }

    private View mainView() {
        return getChildAt(1);
    }

    private int revealWidth() {
        return getChildAt(0).getWidth();
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animation) {
        setOpened(true);
    }

    public void close(boolean animation) {
        setOpened(false);
    }

    private void setOpened(boolean open) {
        opened = open;
        mainView().setTranslationX(open ? -revealWidth() : 0);
        if (onStateChange != null) {
            onStateChange.run();
        }
    }

    /** For ViewBinderHelper: told after every open or close. */
    void setOnStateChange(Runnable onStateChange) {
        this.onStateChange = onStateChange;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                dragging = dx > touchSlop && dx > Math.abs(event.getY() - downY);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        float start = opened ? -revealWidth() : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                mainView().setTranslationX(Math.max(-revealWidth(), Math.min(0, start + dx)));
                return true;
            case MotionEvent.ACTION_UP:
                setOpened(-(start + dx) >= revealWidth() / 2f);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setOpened(opened);
                return true;
        }
        return false;
    }
}
