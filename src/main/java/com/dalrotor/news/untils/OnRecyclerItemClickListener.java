/*
 * Turns raw touches on a RecyclerView into row taps and long presses for subclasses. Every event
 * from both the intercept and touch callbacks feeds one GestureDetectorCompat. Its tap-up and
 * long-press handlers find the row under the finger with findHolder and pass that row's holder to
 * the abstract callbacks.
 */
package com.dalrotor.news.untils;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the rows of a RecyclerView with the row's holder.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final GestureDetectorCompat gestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        RecyclerView.ViewHolder holder = findHolder(e);
                        if (holder != null) {
                            onItemClick(holder);
                        }
                        // Neither touch callback reads the detector's answer, so this return value
                        // does not change how events are dispatched; a tap between rows reaches no
                        // callback.
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        RecyclerView.ViewHolder holder = findHolder(e);
                        if (holder != null) {
                            onItemLongClick(holder);
                        }
                    }
                });
    }

    private RecyclerView.ViewHolder findHolder(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false leaves every gesture with the rows and the list's own scrolling; the
        // listener only watches, so taps are seen without the RecyclerView taking the gesture
        // over.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);
}
