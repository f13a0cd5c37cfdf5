/*
 * Adapts a mixed list of group items to a ListView and picks the row layout from each item's type:
 * 0 and 1 are loading rows, 2 is a group and 3 is a category. The item type doubles as the view
 * type, so ListView recycles a convertView only into a row of the same type, and each row's view
 * holder tag can be cast back safely. An optional map keyed by channel ID adds unread badges to
 * group rows.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupCategories;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupDataLoading;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupDataType;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ECPGroupDataAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * A null map means no badges are shown; the one-argument setData clears it.
     */
    private HashMap<String, Integer> mUnreadDic;

    private ArrayList<ECPInteractiveGroupDataType> mDataList;

    public ECPGroupDataAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<ECPInteractiveGroupDataType>();
    }


    /**
     * Keeps the given list by reference, without copying it. The caller must call setData again
     * after changing the list; the activity always passes a fresh copy.
     */
    public void setData(ArrayList<ECPInteractiveGroupDataType> dataList) {
        try {
            mUnreadDic = null;
            mDataList = dataList;
            this.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * unreadDic maps a channel ID to the count shown in that group's badge.
     */
    public void setData(ArrayList<ECPInteractiveGroupDataType> dataList, HashMap<String, Integer> unreadDic) {
        try {
            mUnreadDic = unreadDic;
            mDataList = dataList;
            this.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows have no stable ids.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest item type, 3, because getItemViewType returns the type
        // unchanged, and ListView needs view types from 0 up to this count minus one.
        return 4;
    }


    @Override
    public int getItemViewType(int position) {
        int viewType = 0;

        try{
            // If the item cannot be read or cast, the view type falls back to 0, the loading row
            // type.
            viewType = ((ECPInteractiveGroupDataType)getItem(position)).getItemType();
        }catch(Exception ex){
        }
        return viewType;
    }

    @Override
    public boolean isEnabled(int position) {
        boolean enable = false;
        try{
            // item types 0 and 1 are loading rows
            if(getItemViewType(position) > 1){
                enable = true;
            }else{
                enable = false;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return enable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ECPInteractiveGroupDataType data = (ECPInteractiveGroupDataType) this.getItem(position);

        View v = null;

        // Types outside 0 to 3 are also drawn as loading rows, which casts the item to
        // ECPInteractiveGroupDataLoading.
        switch(data.getItemType()){
            case 0:
                v = getLoadingItemView((ECPInteractiveGroupDataLoading) data, convertView);
                break;
            case 1:
                v = getLoadingItemView((ECPInteractiveGroupDataLoading) data, convertView);
                break;
            case 3:
                v = getCategoryDataItemView((ECPInteractiveGroupCategories) data, convertView);
                break;
            case 2:
                v = getGroupDataItemView((ECPInteractiveGroupData) data, convertView);
                break;
            default:
                v = getLoadingItemView((ECPInteractiveGroupDataLoading) data, convertView);
                break;
        }


        return v;
    }


    /**
     * A loading row binds no data, so a recycled view is returned unchanged.
     */
    private View getLoadingItemView(ECPInteractiveGroupDataLoading itemData, View convertView) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_view_item_group_data_loading, null);
        }

        return v;
    }

    /**
     * Only the title is bound. The time text is hidden once, when the view is inflated; recycled
     * category rows keep it hidden because they only come from this same method.
     */
    private View getCategoryDataItemView(ECPInteractiveGroupCategories itemData, View convertView) {
        View v = convertView;
        CategoryDataViewHolder cdvh;


        if (v == null) {
            LayoutInflater vi = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_view_item_group_data_category, null);

            cdvh = new CategoryDataViewHolder();
            cdvh.titleTextView = (TextView) v.findViewById(R.id.textViewTitle);
            cdvh.timeTextView = (TextView) v.findViewById(R.id.textViewTime);
            cdvh.timeTextView.setVisibility(View.GONE);

            v.setTag(cdvh);
        } else {
            cdvh = (CategoryDataViewHolder) v.getTag();
        }


        cdvh.titleTextView.setText(itemData.getCategoryName());

        return v;
    }

    class CategoryDataViewHolder {
        TextView titleTextView;
        TextView timeTextView;
    }


    private View getGroupDataItemView(ECPInteractiveGroupData itemData, View convertView) {
        View v = convertView;
        GroupDataViewHolder nvh;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_view_item_group_data, null);

            nvh = new GroupDataViewHolder();
            nvh.titleTextView = (TextView) v.findViewById(R.id.textViewTitle);
            nvh.subTitleTextView = (TextView) v.findViewById(R.id.textViewSubTitle);
            nvh.iconImageView = (ACImageView) v.findViewById(R.id.imageViewIcon);
            nvh.timeTextView = (TextView) v.findViewById(R.id.textViewTime);
            nvh.unreadCountTextView = (TextView) v.findViewById(R.id.textViewUnreadCount);

            v.setTag(nvh);
        } else {
            nvh = (GroupDataViewHolder) v.getTag();
        }

        nvh.titleTextView.setText(itemData.getName());
        nvh.subTitleTextView.setText(itemData.getCategoryName());
        // The placeholder is set on every bind, before the URL, because a recycled row may still
        // be showing another group's icon.
        nvh.iconImageView.setPlaceholderImage(R.drawable.user_pic);
        UtilDebug.Log("ECPGroupDataAdapter", "getGroupDataItemView icon url: " + ACUtility.getADDownloadUrlPathString(itemData.getIcon()));
        nvh.iconImageView.setImageUrl(ACUtility.getDownloadUrlPathString(itemData.getIcon()));

        // Example: with the map {"c1": 5}, the row for channel c1 shows "5" and the row for c2
        // hides its badge. The badge is hidden explicitly so that a recycled row does not keep an
        // old count.
        if (mUnreadDic != null && mUnreadDic.size() > 0 &&
                mUnreadDic.containsKey(itemData.getChannelID())) {
            nvh.unreadCountTextView.setText(String.valueOf(mUnreadDic.get(itemData.getChannelID())));
            nvh.unreadCountTextView.setVisibility(View.VISIBLE);
        } else {
            nvh.unreadCountTextView.setVisibility(View.GONE);
        }

        nvh.timeTextView.setVisibility(View.GONE);

        return v;
    }





    class GroupDataViewHolder {
        TextView titleTextView;
        TextView subTitleTextView;
        ACImageView iconImageView;
        TextView timeTextView;
        TextView unreadCountTextView;
    }


}
