package tw.gov.jaldavel.TWeBooking.ecp.channel.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.ChatActivity;
import tw.gov.jaldavel.TWeBooking.ecp.api.ChannelService;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketChannelItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;

/** The channel market: a channel picked from the hot list is subscribed on its detail page and its chat opens. */
@RunWith(RobolectricTestRunner.class)
public class ChannelMarketTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void channelFromTheHotListIsSubscribedOnItsDetailPage() {
        stub.logIn("ya.wang@example.com");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TheHotChannelListFragment market = new TheHotChannelListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, market).commitNow();
        ListView list = (ListView) market.getView().findViewById(R.id.listViewData);
        int[] row = {-1};
        assertTrue(Screens.waitUntil(() -> (row[0] = rowOf(list, "ECP_SAFETY")) >= 0, 5000));

        list.performItemClick(null, row[0], 0);
        Intent detail = Screens.nextStartedActivity(1000);
        assertEquals(ChannelDetailActivity.class.getName(), detail.getComponent().getClassName());
        ChannelDetailActivity page = Robolectric.buildActivity(ChannelDetailActivity.class, detail).setup().get();
        page.findViewById(R.id.buttonSubscribe).performClick();

        Intent chat = Screens.nextStartedActivity(5000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        NewMsgLogData conversation = chat.getParcelableExtra("NEW_MSG_LOG_DATA_KEY");
        assertEquals(3, conversation.getChannelType());
        assertEquals("ECP_SAFETY", conversation.getMobile());
        assertEquals(1, ChannelService.getChannelInfo("ECP_SAFETY").get("Data").get("IsSubscribe").asInt());
    }

    private static int rowOf(ListView list, String adNo) {
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            Object item = list.getAdapter().getItem(row);
            if (item instanceof ChannelMarketChannelItemData && adNo.equals(((ChannelMarketChannelItemData) item).getChannelData().getADNo())) {
                return row;
            }
        }
        return -1;
    }
}
