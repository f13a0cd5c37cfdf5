package tw.gov.jaldavel.TWeBooking.ecp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatChannelMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatContactMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatDateItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatEventMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatFileMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatMapMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatPhotoMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatTextMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatUrlMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatVideoMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatVoiceMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatVoipMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatChannelMsgInItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatChannelMsgOutItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatContactMsgInItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatContactMsgOutItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatEventMsgInItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatEventMsgOutItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatFileMsgInItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatFileMsgOutItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatMapMsgInItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatMapMsgOutItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatPhotoMsgInItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatPhotoMsgOutItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatTextMsgInItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatTextMsgOutItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatUrlMsgInItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatUrlMsgOutItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatVideoMsgInItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatVideoMsgOutItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatVoiceMsgInItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatVoiceMsgOutItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatVoipMsgInItemView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.chat.ChatVoipMsgOutItemView;

/**
 * Message list of the chat and news screens. Each row is the Chat*MsgIn/OutItemView of its item
 * type, with a loading row and a date row besides; the item type is also the view type.
 */
public class ChatListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ChatItemData> mItemDataList;

    public ChatListViewAdapter(Context context) {
        mContext = context;
        mItemDataList = new ArrayList<ChatItemData>();
    }

    /**
     * Keeps the caller's list by reference, so rows the caller changes in it show after
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<ChatItemData> itemDataList) {
        mItemDataList = itemDataList;
        notifyDataSetChanged();
    }

    public void deleteData(ChatMsgItemData itemData) {
        if (mItemDataList.contains(itemData)) {
            mItemDataList.remove(itemData);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mItemDataList.size() > position) ? mItemDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return ChatItemData.COUNT_OF_ITEM_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        return mItemDataList.get(position).getItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView was made for the same item type, so the casts below match it.
        View v = convertView;
        try {
            ChatItemData itemData = (ChatItemData) getItem(position);

            switch (itemData.getItemType()) {
                case ChatItemData.ITEM_TYPE_LOADING:
                    if (v == null) {
                        v = LayoutInflater.from(mContext).inflate(R.layout.list_view_item_loading, null);
                    }

                    break;

                case ChatItemData.ITEM_TYPE_DATE:
                    if (v == null) {
                        v = LayoutInflater.from(mContext).inflate(R.layout.list_view_item_chat_date, null);
                    }

                    ((TextView) v.findViewById(R.id.textViewDate)).setText(((ChatDateItemData) itemData).getDateString());
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_TEXT:
                    if (v == null) {
                        v = new ChatTextMsgInItemView(mContext);
                    }

                    ((ChatTextMsgInItemView) v).setItemData((ChatTextMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_VOICE:
                    if (v == null) {
                        v = new ChatVoiceMsgInItemView(mContext);
                    }

                    ((ChatVoiceMsgInItemView) v).setItemData((ChatVoiceMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_VIDEO:
                    if (v == null) {
                        v = new ChatVideoMsgInItemView(mContext);
                    }

                    ((ChatVideoMsgInItemView) v).setItemData((ChatVideoMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_PHOTO:
                    if (v == null) {
                        v = new ChatPhotoMsgInItemView(mContext);
                    }

                    ((ChatPhotoMsgInItemView) v).setItemData((ChatPhotoMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_MAP:
                    if (v == null) {
                        v = new ChatMapMsgInItemView(mContext);
                    }

                    ((ChatMapMsgInItemView) v).setItemData((ChatMapMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_CONTACT:
                    if (v == null) {
                        v = new ChatContactMsgInItemView(mContext);
                    }

                    ((ChatContactMsgInItemView) v).setItemData((ChatContactMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_URL:
                    if (v == null) {
                        v = new ChatUrlMsgInItemView(mContext);
                    }

                    ((ChatUrlMsgInItemView) v).setItemData((ChatUrlMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_EVENT:
                    if (v == null) {
                        v = new ChatEventMsgInItemView(mContext);
                    }

                    ((ChatEventMsgInItemView) v).setItemData((ChatEventMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_FILE:
                    if (v == null) {
                        v = new ChatFileMsgInItemView(mContext);
                    }

                    ((ChatFileMsgInItemView) v).setItemData((ChatFileMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_CHANNEL:
                    if (v == null) {
                        v = new ChatChannelMsgInItemView(mContext);
                    }

                    ((ChatChannelMsgInItemView) v).setItemData((ChatChannelMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_VOIP:
                    if (v == null) {
                        v = new ChatVoipMsgInItemView(mContext);
                    }

                    ((ChatVoipMsgInItemView) v).setItemData((ChatVoipMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_OUT_TEXT:
                    if (v == null) {
                        v = new ChatTextMsgOutItemView(mContext);
                    }

                    ((ChatTextMsgOutItemView) v).setItemData((ChatTextMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_OUT_VOICE:
                    if (v == null) {
                        v = new ChatVoiceMsgOutItemView(mContext);
                    }

                    ((ChatVoiceMsgOutItemView) v).setItemData((ChatVoiceMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_OUT_VIDEO:
                    if (v == null) {
                        v = new ChatVideoMsgOutItemView(mContext);
                    }

                    ((ChatVideoMsgOutItemView) v).setItemData((ChatVideoMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_OUT_PHOTO:
                    if (v == null) {
                        v = new ChatPhotoMsgOutItemView(mContext);
                    }

                    ((ChatPhotoMsgOutItemView) v).setItemData((ChatPhotoMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_OUT_MAP:
                    if (v == null) {
                        v = new ChatMapMsgOutItemView(mContext);
                    }

                    ((ChatMapMsgOutItemView) v).setItemData((ChatMapMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_OUT_CONTACT:
                    if (v == null) {
                        v = new ChatContactMsgOutItemView(mContext);
                    }

                    ((ChatContactMsgOutItemView) v).setItemData((ChatContactMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_OUT_URL:
                    if (v == null) {
                        v = new ChatUrlMsgOutItemView(mContext);
                    }

                    ((ChatUrlMsgOutItemView) v).setItemData((ChatUrlMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_OUT_EVENT:
                    if (v == null) {
                        v = new ChatEventMsgOutItemView(mContext);
                    }

                    ((ChatEventMsgOutItemView) v).setItemData((ChatEventMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_OUT_FILE:
                    if (v == null) {
                        v = new ChatFileMsgOutItemView(mContext);
                    }

                    ((ChatFileMsgOutItemView) v).setItemData((ChatFileMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_OUT_CHANNEL:
                    if (v == null) {
                        v = new ChatChannelMsgOutItemView(mContext);
                    }

                    ((ChatChannelMsgOutItemView) v).setItemData((ChatChannelMsgItemData) itemData);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_OUT_VOIP:
                    if (v == null) {
                        v = new ChatVoipMsgOutItemView(mContext);
                    }

                    ((ChatVoipMsgOutItemView) v).setItemData((ChatVoipMsgItemData) itemData);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }
}
