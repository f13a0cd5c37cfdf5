package tw.gov.jaldavel.TWeBooking.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.service.data.ReportInfoData;
import tw.gov.jaldavel.TWeBooking.service.widget.ReportInfoItem;

/**
 * Lists the police precincts, one ReportInfoItem row each. The context must be an Activity,
 * because ReportInfoItem casts it to one.
 */
public class ReportInfoAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ReportInfoData> mDataList = new ArrayList<ReportInfoData>();

	public ReportInfoAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list itself, not a copy; call notifyDataSetChanged() afterwards.
	 */
	public void setData(ArrayList<ReportInfoData> dataList) {
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public ReportInfoData getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = new ReportInfoItem(mContext);
		}
		((ReportInfoItem) v).setData(getItem(position));
		return v;
	}
}
