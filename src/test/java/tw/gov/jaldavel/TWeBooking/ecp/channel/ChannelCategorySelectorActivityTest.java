package tw.gov.jaldavel.TWeBooking.ecp.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketCategoryItemData;

@RunWith(RobolectricTestRunner.class)
public class ChannelCategorySelectorActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void pickedCategoryIsHandedBack() {
        stub.logIn("ya.wang@example.com");
        ChannelCategorySelectorActivity picker = Robolectric.buildActivity(ChannelCategorySelectorActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listViewData);
        assertTrue(Screens.waitUntil(() -> list.getAdapter().getCount() == 2, 5000));

        list.performItemClick(null, 1, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ChannelMarketCategoryItemData picked = shadowOf(picker).getResultIntent().getParcelableExtra(ChannelCategorySelectorActivity.KEY_OF_SELECT_DATA);
        assertEquals(2, picked.getCategoryNo());
        assertEquals("生活 Life", picked.getCategoryName());
    }
}
