/*
 * A ViewPager whose swiping can be switched off with setPagingEnabled while programmatic page
 * changes keep working. It carries an updateHomeEnabled flag that callers can set to false but
 * that every setCurrentItem call resets to true.
 */
package com.garbeto.spywarescanner.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public boolean updateHomeEnabled = true;
    public boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off, both touch methods return false, so the gesture stays with child views
        // and the pager never starts a swipe.
        return this.pagingEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled ? super.onTouchEvent(event) : false;
    }

    /**
     * Every programmatic page change sets updateHomeEnabled back to true before the move, so an
     * earlier setUpdateHome(false) only applies until the next setCurrentItem call.
     */
    @Override
    public void setCurrentItem(int item) {
        this.updateHomeEnabled = true;
        // The one-argument form always jumps to the page without animation.
        super.setCurrentItem(item, false);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public void setUpdateHome(boolean updateHome) {
        this.updateHomeEnabled = updateHome;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        this.updateHomeEnabled = true;
        super.setCurrentItem(item, smoothScroll);
    }
}
