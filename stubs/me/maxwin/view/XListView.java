/*
 * Stand-in for XListView (me.maxwin.view), a pull-to-refresh ListView that no package registry
 * serves. Written from the app's twelve callers: they set an IXListViewListener (the app implements
 * onRefresh only), enable pull refresh, and after each reload call stopRefresh and setRefreshTime.
 * A header row shows the pull state and the last refresh time; pulled down at the top of the list
 * past its full height and let go, it stays open and calls onRefresh until stopRefresh.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    public interface IXListViewListener {
        public void onRefresh();
    }

    private static final String HINT_PULL = "下拉可以刷新";
    private static final String HINT_RELEASE = "鬆開即可刷新";
    private static final String HINT_REFRESHING = "正在刷新...";

    private IXListViewListener mListViewListener;
    private boolean mEnablePullRefresh;
    private boolean mPullRefreshing;
    private float mLastY = -1;

    private LinearLayout mHeaderView;
    private TextView mHintTextView;
    private TextView mTimeTextView;
    private int mHeaderViewHeight;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderViewHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHintTextView = new TextView(context);
        mHintTextView.setText(HINT_PULL);
        mTimeTextView = new TextView(context);
        mHeaderView.addView(mHintTextView);
        mHeaderView.addView(mTimeTextView);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHintTextView.setText(HINT_PULL);
            setHeaderHeight(0);
        }
    }

    public void setRefreshTime(String time) {
        mTimeTextView.setText("最後更新：" + time);
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        mHeaderView.getLayoutParams().height = Math.max(height, 0);
        mHeaderView.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (mLastY == -1) {
                mLastY = ev.getRawY();
            }
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                    && (getHeaderHeight() > 0 || deltaY > 0)) {
                // The header follows the finger at a little over half its pace.
                setHeaderHeight(getHeaderHeight() + (int) (deltaY / 1.8f));
                mHintTextView.setText(getHeaderHeight() > mHeaderViewHeight ? HINT_RELEASE : HINT_PULL);
                setSelection(0);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1;
            if (!mPullRefreshing && getHeaderHeight() > 0) {
                if (getHeaderHeight() > mHeaderViewHeight) {
                    mPullRefreshing = true;
                    mHintTextView.setText(HINT_REFRESHING);
                    setHeaderHeight(mHeaderViewHeight);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                } else {
                    setHeaderHeight(0);
                }
            }
            break;
        }
        return super.onTouchEvent(ev);
    }
}
