/*
 * Adapts a list of notices to a ListView with a single row layout. Each row shows the notice
 * message, the creation time as a relative date string, and the notice icon when a URL is given,
 * otherwise a fixed placeholder.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPNoticeData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ECPNoticeAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<ECPNoticeData> mDataList;

    public ECPNoticeAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<ECPNoticeData>();
    }


    /**
     * Keeps the given list by reference, without copying it, and redraws the list.
     */
    public void setData(ArrayList<ECPNoticeData> dataList) {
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
        // Every row reports id 0, so rows have no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ECPNoticeData data = (ECPNoticeData) this.getItem(position);

        View v = convertView;
        NoticeViewHolder nvh;


        if (v == null) {
            LayoutInflater vi = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_view_item_notice, null);

            nvh = new NoticeViewHolder();
            nvh.titleTextView = (TextView) v.findViewById(R.id.textViewTitle);
            nvh.iconImageView = (ACImageView) v.findViewById(R.id.imageViewIcon);
            nvh.timeTextView = (TextView) v.findViewById(R.id.textViewTime);


            v.setTag(nvh);
        } else {
            nvh = (NoticeViewHolder) v.getTag();
        }

        // The placeholder is reset on every bind because a recycled row may still show the
        // previous notice's icon. Example: a notice with an empty icon URL keeps the placeholder,
        // while one with a URL loads that image.
        nvh.iconImageView.setPlaceholderImage(R.drawable.noticepic);
        nvh.titleTextView.setText(data.getMessage());
        // The creation time is shown as a relative date string built by ACUtility.
        nvh.timeTextView.setText(ACUtility.getRelativeDateString(data.getCreateTime()));

        if (!TextUtils.isEmpty(data.getNoticeIconURL())) {
            nvh.iconImageView.setImageUrl(data.getNoticeIconURL());
        }


        return v;
    }

    class NoticeViewHolder {
        TextView titleTextView;
        ACImageView iconImageView;
        TextView timeTextView;
    }

}
