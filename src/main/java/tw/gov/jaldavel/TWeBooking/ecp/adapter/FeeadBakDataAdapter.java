package tw.gov.jaldavel.TWeBooking.ecp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.gov.jaldavel.TWeBooking.R;

/**
 * List adapter for the feedback type dialog; each row shows one type name.
 */
public class FeeadBakDataAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mDataList;

	public FeeadBakDataAdapter(Context context) {
		mContext = context;
		mDataList = new ArrayList<String>();
	}

	/**
	 * The given list is held by reference, not copied.
	 */
	public void setData(List<String> dataList) {
		mDataList = dataList;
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
		View v = convertView;
		ViewHolder vh;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.list_view_item_msg_command_dialog_item, null);
			vh = new ViewHolder();
			vh.titleTextView = (TextView) v.findViewById(R.id.textViewTitle);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		vh.titleTextView.setText((String) getItem(position));
		return v;
	}

	class ViewHolder {
		TextView titleTextView;
	}
}
