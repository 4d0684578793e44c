package com.dalrotor.news.untils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe right to close: put between an activity's window and its content by bindActivity, it
 * takes over horizontal drags to the right, moves the content with the finger, and finishes the
 * activity when the content is let go past a third of the width; otherwise the content slides back.
 */
public class SlidingLayout extends FrameLayout {
    private final int touchSlop;
    private Activity activity;
    private View content;
    private float downX;
    private float downY;

    public SlidingLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                return dx > touchSlop && dx > Math.abs(ev.getY() - downY) * 2;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(Math.max(0, event.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && content.getTranslationX() > getWidth() / 3f) {
                    activity.finish();
                } else {
                    content.animate().translationX(0).start();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
