/*
 * Adapts a list of reminders to a ListView. An item of type 1 is a reminder and any other type is
 * a loading row. A reminder row shows the message, the remind time as a relative date string, and
 * an icon chosen by the reminder's status. The item type doubles as the view type, so recycled
 * views are only reused for rows of the same type.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPRemindData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPRemindDataLoading;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPRemindDataType;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ECPRemindAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<ECPRemindDataType> mDataList;

    public ECPRemindAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<ECPRemindDataType>();
    }


    /**
     * Keeps the given list by reference, without copying it, and redraws the list.
     */
    public void setData(ArrayList<ECPRemindDataType> dataList) {
        try {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ECPRemindDataType data = (ECPRemindDataType) this.getItem(position);

        View v  = null;

        // item type 1: remind data, anything else: loading row
        switch(data.getItemType()){
            case 1:
                v = getRemindDataItemView((ECPRemindData) data, convertView);
                break;
            default:
                // Every type other than 1 is cast to ECPRemindDataLoading and drawn as a loading
                // row.
                v = getLoadingItemView((ECPRemindDataLoading) data, convertView);
                break;

        }

        return v;
    }


    /**
     * A loading row binds no data, so a recycled view is returned unchanged.
     */
    private View getLoadingItemView(ECPRemindDataLoading itemData, View convertView) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_view_item_remind_loading, null);
        }

        return v;
    }








    /**
     * Binds the message and the remind time. The icon is set on every bind, so a recycled row
     * never keeps the previous reminder's icon.
     */
    private View getRemindDataItemView(ECPRemindData data, View convertView) {
        View v = convertView;
        RemindViewHolder nvh;


        if (v == null) {
            LayoutInflater vi = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_view_item_remind, null);

            nvh = new RemindViewHolder();
            nvh.titleTextView = (TextView) v.findViewById(R.id.textViewTitle);
            nvh.iconImageView = (ACImageView) v.findViewById(R.id.imageViewIcon);
            nvh.timeTextView = (TextView) v.findViewById(R.id.textViewTime);


            v.setTag(nvh);
        } else {
            nvh = (RemindViewHolder) v.getTag();
        }

        nvh.titleTextView.setText(data.getMessage());
        nvh.timeTextView.setText(ACUtility.getRelativeDateString(data.getRemindTime()));

        // status 1 shows the reminded icon, everything else the remind icon
        switch (data.getStatus()){
            // Example: status 0 or an unknown status such as 2 shows remindpic, and only status 1
            // shows remindedpic.
            case  0:
                nvh.iconImageView.setImageResource(R.drawable.remindpic);
                break;

            case  1:
                nvh.iconImageView.setImageResource(R.drawable.remindedpic);
                break;

            default:
                nvh.iconImageView.setImageResource(R.drawable.remindpic);
                break;
        }

        return v;
    }

    class RemindViewHolder {
        TextView titleTextView;
        ACImageView iconImageView;
        TextView timeTextView;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType passes the item type through unchanged, so item types must stay at 0 or
        // 1 to fit these two view types.
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        try{
            // If the item cannot be read or cast, the view type falls back to 0, the loading row
            // type.
            viewType = ((ECPRemindDataType)getItem(position)).getItemType();
        }catch(Exception ex){}
        return  viewType;
    }

    @Override
    public boolean isEnabled(int position) {
        ECPRemindDataType data = (ECPRemindDataType) this.getItem(position);
        return data.getItemType() != 0;
    }
}
