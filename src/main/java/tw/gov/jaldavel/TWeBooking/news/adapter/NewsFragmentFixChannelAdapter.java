/*
 * Backs a ListView of news channel rows, where each NewsListData's item type selects either a
 * plain loading row (0) or a channel record row (1). getView dispatches on that type to a helper
 * that inflates or reuses the row. Record rows keep a holder in their tag and are filled from the
 * item's public channel data and its message log: icon, name, subtitle, relative date and unread
 * count. Only record rows are enabled. setData and deleteData change the list and always notify
 * the view afterwards.
 */
package tw.gov.jaldavel.TWeBooking.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;
import tw.gov.jaldavel.TWeBooking.news.data.NewsListData;
import tw.gov.jaldavel.TWeBooking.news.data.NewsListDataObject;

public class NewsFragmentFixChannelAdapter extends BaseAdapter {

    private ArrayList<NewsListData> mItemDataList;
    /**
     * Used to get the LayoutInflater system service when rows are inflated.
     */
    private Context mContext;

    public NewsFragmentFixChannelAdapter(Context context) {
        mContext = context;
        mItemDataList = new ArrayList<NewsListData>();
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits by the caller appear on the next
     * refresh.
     */
    public void setData(ArrayList<NewsListData> msgRecordDataList) {
        mItemDataList = msgRecordDataList;
        notifyDataSetChanged();
    }

    /**
     * ArrayList.remove(Object) drops only the first element equal to itemData; the view is
     * notified even when nothing was removed.
     */
    public void deleteData(NewsListData itemData) {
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
        // Positions at or past the end return null instead of throwing, and getView treats that as
        // no item.
        return mItemDataList != null && mItemDataList.size() > position? mItemDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.

        View v = convertView;

        Object dataObj = getItem(position);
        if (dataObj != null) {
            NewsListData itemData = (NewsListData) dataObj;

            // getItemViewType returns this same item type and getViewTypeCount is 2, so the
            // convertView passed in was built for the same type and each helper can reuse it. Any
            // other type returns convertView unchanged.
            switch(itemData.getItemType()) {
                case 0:
                    v = getLoadingItemView(itemData, convertView);
                    break;
                case 1:
                    v = getMsgRecordItemView((NewsListDataObject) itemData, convertView);
                    break;
                default:
                    break;
            }
        }

        return v;
    }

    private View getLoadingItemView(NewsListData itemData, View convertView) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // No parent is passed, so the row is inflated without layout params from the list.
            v = vi.inflate(R.layout.list_view_item_loading, null);
        }

        return v;
    }

    private View getMsgRecordItemView(NewsListDataObject itemData, View convertView) {
        View v = convertView;

        RecordItemViewHolder rivh;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_view_item_msg_record_item, null);

            rivh = new RecordItemViewHolder();
            rivh.iconImageView = (ACImageView) v.findViewById(R.id.imageViewIcon);
            rivh.titleTextView = (TextView) v.findViewById(R.id.textViewTitle);
            rivh.subTitleTextView = (TextView) v.findViewById(R.id.textViewSubTitle);
            rivh.unreadCountButton = (Button) v.findViewById(R.id.buttonUnreadCount);
            rivh.dateTextView = (TextView) v.findViewById(R.id.textViewTime);

            v.setTag(rivh);
        } else {
            rivh = (RecordItemViewHolder) v.getTag();
        }

        //icon
        rivh.iconImageView.setPlaceholderImage(R.drawable.traicon);
        // The placeholder is set on every bind. With an icon file name, the image is loaded from
        // the URL that ACUtility builds from it; with none, both the URL and the file name on the
        // view are set to null.
        if (!ACUtility.isNullOrEmptyString(itemData.getPublicChannelData().getIconFileName())) {
            rivh.iconImageView.setImageUrl(ACUtility.getADDownloadUrlPathString(itemData.getPublicChannelData().getIconFileName()));
        } else {
            rivh.iconImageView.setImageUrl(null);
            rivh.iconImageView.setImageFileName(null);
        }

        //title
        rivh.titleTextView.setText(itemData.getPublicChannelData().getName());

        //sub title
        NewMsgLogData msgData = itemData.getNewMsgLogData();
        rivh.subTitleTextView.setText(msgData.getMsgRecordSubTitle());

        //date
        if(!TextUtils.isEmpty(msgData.getCreateTime())) {
            // ACUtility turns the create time into relative text, and an empty time skips this
            // call.
            rivh.dateTextView.setText(ACUtility.getRelativeDateString(msgData.getCreateTime()));
        }
        //unread count button
        if (msgData.getUnreadCount() > 0) {
            // For example, a count of 3 shows the button reading "3"; 0 or less hides it and
            // clears its text, so a recycled row never shows an old count.
            rivh.unreadCountButton.setVisibility(View.VISIBLE);
            rivh.unreadCountButton.setText(String.valueOf(msgData.getUnreadCount()));
        } else {
            rivh.unreadCountButton.setVisibility(View.GONE);
            rivh.unreadCountButton.setText("");
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same bounds check as getItem; positions past the end report type 0, the loading
        // type.
        return mItemDataList != null && mItemDataList.size() > position? mItemDataList.get(position).getItemType() : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        int itemViewType = getItemViewType(position);
        // Loading rows (type 0) and positions past the end cannot be clicked or selected; record
        // rows (type 1) can.
        if (itemViewType > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Child views of a record row, stored in the row's tag so a reused row skips findViewById.
     */
    class RecordItemViewHolder {
        ACImageView iconImageView;
        TextView titleTextView;
        TextView subTitleTextView;
        Button unreadCountButton;
        TextView dateTextView;
    }
}
