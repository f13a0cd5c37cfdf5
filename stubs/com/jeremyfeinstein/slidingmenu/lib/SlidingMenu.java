/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no package
 * registry serves. Written from the app's callers (SlideMenuActivity through SlidingFragmentActivity),
 * with only the members they call: a behind view (the menu) under an above view (the content);
 * showMenu moves the content aside so the menu shows beside it, leaving the behind offset of the
 * content in sight, showContent puts it back, toggle switches. It switches at once, without sliding
 * or dragging; the touch mode, scroll scale and fade degree the app sets are kept.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_FULLSCREEN = 1;

    private FrameLayout mBehind;
    private FrameLayout mAbove;
    private boolean mMenuShowing;
    private int mTouchModeAbove;
    private float mBehindScrollScale;
    private float mFadeDegree;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBehind.setVisibility(View.INVISIBLE);
    }

    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view);
    }

    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view);
    }

    public void setTouchModeAbove(int i) {
        mTouchModeAbove = i;
    }

    /**
     * The menu is as wide as this view less the offset, so that much of the content stays in sight.
     */
    public void setBehindOffsetRes(int resID) {
        ((LayoutParams) mBehind.getLayoutParams()).rightMargin = getContext().getResources().getDimensionPixelSize(resID);
        mBehind.requestLayout();
    }

    public void setBehindScrollScale(float f) {
        mBehindScrollScale = f;
    }

    public void setFadeDegree(float f) {
        mFadeDegree = f;
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        mMenuShowing = true;
        mBehind.setVisibility(View.VISIBLE);
        mAbove.setTranslationX(mBehind.getWidth());
    }

    public void showContent() {
        mMenuShowing = false;
        mBehind.setVisibility(View.INVISIBLE);
        mAbove.setTranslationX(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mAbove.setTranslationX(mMenuShowing ? mBehind.getWidth() : 0);
    }
}
