package tw.gov.jaldavel.TWeBooking.ecp.igs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.maxwin.view.XListView;
import tw.gov.jaldavel.TWeBooking.R;

@RunWith(RobolectricTestRunner.class)
public class ECPRemindActivityTest {

    @Test
    public void pullAtTheTopReloadsTheRemindersAndEndsTheRefresh() throws Exception {
        // Only created, not resumed, so the load that the pull starts is the only one.
        ECPRemindActivity activity = Robolectric.buildActivity(ECPRemindActivity.class).create().get();
        XListView list = (XListView) activity.findViewById(R.id.listViewData);
        View refreshHeader = list.getAdapter().getView(0, null, list);

        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 50; y <= 410; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 50, 410, 0));
        assertTrue(refreshHeader.getLayoutParams().height > 0);

        // onRefresh loads page 1 on a worker thread, then the activity stops the refresh on the main thread.
        for (int i = 0; i < 500 && refreshHeader.getLayoutParams().height > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, refreshHeader.getLayoutParams().height);
    }
}
