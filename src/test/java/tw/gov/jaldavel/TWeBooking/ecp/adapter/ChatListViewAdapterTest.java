package tw.gov.jaldavel.TWeBooking.ecp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatTextMsgInItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatTextMsgOutItemView;

@RunWith(RobolectricTestRunner.class)
public class ChatListViewAdapterTest {

    @Test
    public void textMessagesGetTheInAndOutRows() {
        ArrayList<ChatItemData> itemDataList = new ArrayList<ChatItemData>();
        itemDataList.add(ChatItemData.createFromMsgLogRecipient(textMessage(0, "hello")));
        itemDataList.add(ChatItemData.createFromMsgLogRecipient(textMessage(1, "hi")));
        ChatListViewAdapter adapter = new ChatListViewAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(itemDataList);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());

        View inView = adapter.getView(0, null, parent);
        assertTrue(inView instanceof ChatTextMsgInItemView);
        assertEquals("hello", ((TextView) inView.findViewById(R.id.textViewContent)).getText().toString());
        View outView = adapter.getView(1, null, parent);
        assertTrue(outView instanceof ChatTextMsgOutItemView);
        assertEquals("hi", ((TextView) outView.findViewById(R.id.textViewContent)).getText().toString());
    }

    private static MsgLogRecipientData textMessage(int inOut, String content) {
        MsgLogRecipientData msgData = new MsgLogRecipientData();
        msgData.setMsgType(1);
        msgData.setInOut(inOut);
        msgData.setMobile("+886912345678");
        msgData.setContent(content);
        return msgData;
    }
}
