/*
 * Feeds a ListView with wall rows: setData replaces the adapter's own copy of the item list, and
 * each item's integer type, 0 through 22, picks both its recycling bucket in getItemViewType and
 * the widget class that getView builds. getView reuses a recycled view when it is given one and
 * otherwise creates the widget for that type. It then binds the item by casting it to the data
 * class paired with the type. getViewTypeCount must stay equal to the number of type codes so
 * ListView only recycles a view into a row of the same class. Each method prints any exception and
 * falls back to a default value instead of throwing.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallChannelMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallContactMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallEventMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallFileMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMapMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallPhotoMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallSendingItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallTextMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallUrlMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallVideoMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallVoiceMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyChannelMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyContactMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyEventMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyFileMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyLoadMoreItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyMapMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyPhotoMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyTextMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyUrlMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyVideoMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyVoiceMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallChannelMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallContactMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallEventMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallFileMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallLoadingItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallMapMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallPhotoMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallReplyChannelMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallReplyContactMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallReplyEventMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallReplyFileMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallReplyLoadMoreItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallReplyMapMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallReplyPhotoMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallReplyTextMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallReplyUrlMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallReplyVideoMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallReplyVoiceMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallSendingMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallTextMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallUrlMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallVideoMsgItemView;
import tw.gov.jaldavel.TWeBooking.ecp.wall.widget.WallVoiceMsgItemView;

public class WallListViewAdapter extends BaseAdapter {
    /**
     * Used only as the constructor argument for new row widgets in getView.
     */
    private Context mContext;
    /**
     * Rows in display order, indexed by ListView position; setData replaces the whole list and
     * nothing edits it in place.
     */
    private ArrayList<WallItemData> mItemDataList;

    public WallListViewAdapter(Context context) {
        try {
            mItemDataList = new ArrayList<WallItemData>();
            mContext = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(ArrayList<WallItemData> itemDataList) {
        try {
            // Copies the caller's list, so later changes to that list don't reach the adapter
            // until setData is called again; a null argument makes the copy constructor throw,
            // which is printed and leaves the previous list shown.
            mItemDataList = new ArrayList<WallItemData>(itemDataList);
            // Makes the ListView query getCount, getItemViewType and getView again for the new
            // list.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // Never null, because the constructor and setData only assign a new ArrayList.
        return mItemDataList.size();
    }

    @Override
    public Object getItem(int position) {
        try {
            // Only the upper bound is checked; a negative position makes get throw, which is
            // caught, so both out-of-range cases return null.
            if (mItemDataList.size() > position) {
                return mItemDataList.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Starts from the recycled view; each case below creates a widget only when there is none
        // to reuse.
        View v = convertView;
        try {
            WallItemData itemData = (WallItemData) getItem(position);

            // The type code picks the widget and the data class together; for example, type 13
            // builds a WallReplyTextMsgItemView and casts the item to WallReplyTextMsgItemData. If
            // an item's class doesn't match its code, the cast throws, the exception is printed,
            // and the view is returned without being bound.
            switch (itemData.getItemType()) {
                // The loading row takes no item data, so a recycled view is returned as it is.
                case 0:
                    if (v == null) {
                        v = new WallLoadingItemView(mContext);
                    }

                    break;

                case 1:
                    if (v == null) {
                        v = new WallSendingMsgItemView(mContext);
                    }

                    ((WallSendingMsgItemView) v).setItemData((WallSendingItemData) itemData);
                    break;

                // Type 2 is the one row type that isEnabled makes clickable.
                case 2:
                    if (v == null) {
                        v = new WallReplyLoadMoreItemView(mContext);
                    }

                    ((WallReplyLoadMoreItemView) v).setItemData((WallReplyLoadMoreItemData) itemData);
                    break;

                case 3:
                    if (v == null) {
                        v = new WallTextMsgItemView(mContext);
                    }

                    ((WallTextMsgItemView) v).setItemData((WallTextMsgItemData) itemData);
                    break;

                case 4:
                    if (v == null) {
                        v = new WallVoiceMsgItemView(mContext);
                    }

                    ((WallVoiceMsgItemView) v).setItemData((WallVoiceMsgItemData) itemData);
                    break;

                case 5:
                    if (v == null) {
                        v = new WallVideoMsgItemView(mContext);
                    }

                    ((WallVideoMsgItemView) v).setItemData((WallVideoMsgItemData) itemData);
                    break;

                case 6:
                    if (v == null) {
                        v = new WallPhotoMsgItemView(mContext);
                    }

                    ((WallPhotoMsgItemView) v).setItemData((WallPhotoMsgItemData) itemData);
                    break;

                case 7:
                    if (v == null) {
                        v = new WallMapMsgItemView(mContext);
                    }

                    ((WallMapMsgItemView) v).setItemData((WallMapMsgItemData) itemData);
                    break;

                case 8:
                    if (v == null) {
                        v = new WallContactMsgItemView(mContext);
                    }

                    ((WallContactMsgItemView) v).setItemData((WallContactMsgItemData) itemData);
                    break;

                case 9:
                    if (v == null) {
                        v = new WallUrlMsgItemView(mContext);
                    }

                    ((WallUrlMsgItemView) v).setItemData((WallUrlMsgItemData) itemData);
                    break;

                case 10:
                    if (v == null) {
                        v = new WallEventMsgItemView(mContext);
                    }

                    ((WallEventMsgItemView) v).setItemData((WallEventMsgItemData) itemData);
                    break;

                case 11:
                    if (v == null) {
                        v = new WallFileMsgItemView(mContext);
                    }

                    ((WallFileMsgItemView) v).setItemData((WallFileMsgItemData) itemData);
                    break;

                case 12:
                    if (v == null) {
                        v = new WallChannelMsgItemView(mContext);
                    }

                    ((WallChannelMsgItemView) v).setItemData((WallChannelMsgItemData) itemData);
                    break;

                case 13:
                    if (v == null) {
                        v = new WallReplyTextMsgItemView(mContext);
                    }

                    ((WallReplyTextMsgItemView) v).setItemData((WallReplyTextMsgItemData) itemData);
                    break;

                case 14:
                    if (v == null) {
                        v = new WallReplyVoiceMsgItemView(mContext);
                    }

                    ((WallReplyVoiceMsgItemView) v).setItemData((WallReplyVoiceMsgItemData) itemData);
                    break;

                case 15:
                    if (v == null) {
                        v = new WallReplyVideoMsgItemView(mContext);
                    }

                    ((WallReplyVideoMsgItemView) v).setItemData((WallReplyVideoMsgItemData) itemData);
                    break;

                case 16:
                    if (v == null) {
                        v = new WallReplyPhotoMsgItemView(mContext);
                    }

                    ((WallReplyPhotoMsgItemView) v).setItemData((WallReplyPhotoMsgItemData) itemData);
                    break;

                case 17:
                    if (v == null) {
                        v = new WallReplyMapMsgItemView(mContext);
                    }

                    ((WallReplyMapMsgItemView) v).setItemData((WallReplyMapMsgItemData) itemData);
                    break;

                case 18:
                    if (v == null) {
                        v = new WallReplyContactMsgItemView(mContext);
                    }

                    ((WallReplyContactMsgItemView) v).setItemData((WallReplyContactMsgItemData) itemData);
                    break;

                case 19:
                    if (v == null) {
                        v = new WallReplyUrlMsgItemView(mContext);
                    }

                    ((WallReplyUrlMsgItemView) v).setItemData((WallReplyUrlMsgItemData) itemData);
                    break;

                case 20:
                    if (v == null) {
                        v = new WallReplyEventMsgItemView(mContext);
                    }

                    ((WallReplyEventMsgItemView) v).setItemData((WallReplyEventMsgItemData) itemData);
                    break;

                case 21:
                    if (v == null) {
                        v = new WallReplyFileMsgItemView(mContext);
                    }

                    ((WallReplyFileMsgItemView) v).setItemData((WallReplyFileMsgItemData) itemData);
                    break;

                case 22:
                    if (v == null) {
                        v = new WallReplyChannelMsgItemView(mContext);
                    }

                    ((WallReplyChannelMsgItemView) v).setItemData((WallReplyChannelMsgItemData) itemData);
                    break;

                // For a code outside 0 to 22, the convertView is returned unchanged, so it is null
                // when nothing was recycled.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the highest type code plus one (22 + 1 = 23), because ListView needs every
        // getItemViewType result to fall in 0 to count - 1.
        return 23;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;

        try {
            // If the lookup throws, for example for a position past the end, type stays 0 and the
            // row falls into the loading-row bucket.
            type = mItemDataList.get(position).getItemType();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    @Override
    public boolean isEnabled(int position) {
        // A failed type lookup yields 0, so such a row is also reported as not enabled.
        boolean enable = false;
        try {
            // only the "load more replies" row is clickable
            if (getItemViewType(position) == 2) {
                enable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }
}
