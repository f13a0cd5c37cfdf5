/*
 * Stand-in for WheelView of the android-wheel library (kankan.wheel.widget), which no package
 * registry serves. Written from its one caller, TrainDateTimeDialog: a vertical picker showing the
 * adapter's items around the current one, which sits in the middle row; a drag moves one item per
 * row height, wrapping round when cyclic, and a tap on a row is reported to the clicking listeners.
 * It moves at once, without animation.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter mViewAdapter;
    private int mCurrentItem;
    private boolean mCyclic;
    private List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();
    private float mLastY;
    private boolean mScrolled;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        showItems();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return mViewAdapter;
    }

    public void setCyclic(boolean isCyclic) {
        mCyclic = isCyclic;
        showItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        int count = mViewAdapter.getItemsCount();
        mCurrentItem = mCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        showItems();
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    /**
     * The item shown in a row, or -1 for a row past either end of a wheel that is not cyclic.
     */
    private int getItemOfRow(int row) {
        int count = mViewAdapter.getItemsCount();
        int index = mCurrentItem + row - VISIBLE_ITEMS / 2;
        if (mCyclic) {
            return (index % count + count) % count;
        }
        return index < 0 || index >= count ? -1 : index;
    }

    private void showItems() {
        removeAllViews();
        for (int row = 0; row < VISIBLE_ITEMS; row++) {
            int index = getItemOfRow(row);
            // The rows share the wheel's height; an empty row holds an item that is not shown.
            View item = mViewAdapter.getItem(index < 0 ? mCurrentItem : index, null, this);
            item.setVisibility(index < 0 ? View.INVISIBLE : View.VISIBLE);
            item.setAlpha(row == VISIBLE_ITEMS / 2 ? 1f : 0.4f);
            addView(item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int rowHeight = getHeight() / VISIBLE_ITEMS;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            mScrolled = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (rowHeight > 0 && Math.abs(mLastY - ev.getY()) >= rowHeight) {
                int steps = (int) ((mLastY - ev.getY()) / rowHeight);
                mLastY -= steps * rowHeight;
                mScrolled = true;
                setCurrentItem(mCurrentItem + steps);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!mScrolled && rowHeight > 0) {
                int index = getItemOfRow(Math.min((int) ev.getY() / rowHeight, VISIBLE_ITEMS - 1));
                if (index >= 0) {
                    for (OnWheelClickedListener listener : mClickingListeners) {
                        listener.onItemClicked(this, index);
                    }
                }
            }
            break;
        }
        return true;
    }
}
