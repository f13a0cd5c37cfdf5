package tw.gov.jaldavel.TWeBooking.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgRecordItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatMsgItemData;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;
import tw.gov.jaldavel.TWeBooking.news.NewsActivity;

/**
 * The news page: the server stand-in's (stubs/server) fixed public channels, each with the bulletins the app polls in
 * the background (WELVEBEXApplication) once signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** bulletins 0 and 2 are the notices channel's, 1 the travel channel's */
    private JsonNode bulletins;
    private ListView channels;

    /**
     * Signs in and opens the main screen; once the bulletins polled in the background have reached the message
     * records, opens the news page from the side menu and waits until the newest notice heads its channel.
     */
    private void openNews() {
        stub.logIn("mei.lin@example.com");
        bulletins = stub.server.railway.root.get("bulletins");
        SlideMenuActivity main = Screens.menuPage(8, () -> recorded(text(2)));
        channels = (ListView) main.findViewById(R.id.listViewMsgRecord);
        assertTrue(Screens.waitUntil(() -> channels.getCount() == 2 && text(2).equals(latest(0).getContent()), 30000));
    }

    private static boolean recorded(String content) {
        for (MsgRecordItemData row : WELVEBEXApplication.getMsgRecordSingletonInstance().getMsgRecordDataList()) {
            if (row.getDataObject() instanceof NewMsgLogData && content.equals(((NewMsgLogData) row.getDataObject()).getContent())) {
                return true;
            }
        }
        return false;
    }

    private String text(int bulletin) {
        return bulletins.get(bulletin).get("text").asText();
    }

    private NewMsgLogData latest(int row) {
        return (NewMsgLogData) ((MsgRecordItemData) channels.getAdapter().getItem(row)).getDataObject();
    }

    @Test
    public void newsListsEachChannelWithItsNewestBulletin() {
        openNews();

        assertEquals("JADELINE_NEWS", latest(0).getMobile());
        assertEquals("JADELINE_TRAVEL", latest(1).getMobile());
        assertEquals(text(1), latest(1).getContent());
    }

    @Test
    public void channelShowsItsBulletinsAndMarksThemRead() {
        openNews();
        channels.performItemClick(null, 0, 0);

        Intent read = Screens.nextStartedActivity(1000);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, read).setup().get();
        ListAdapter messages = ((ListView) news.findViewById(R.id.listViewMsg)).getAdapter();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < messages.getCount(); i++) {
            if (messages.getItem(i) instanceof ChatMsgItemData) {
                shown.add(((ChatMsgItemData) messages.getItem(i)).getContentString());
            }
        }
        // a channel reads newest first
        assertEquals(List.of(text(2), text(0)), shown);
        for (NewMsgLogData channel : WELVEBEXApplication.getDBControlSingletonInstance().selectAllNewMsgLog()) {
            if (channel.getMobile().equals("JADELINE_NEWS")) {
                assertEquals(0, channel.getUnreadCount());
            }
        }
    }
}
