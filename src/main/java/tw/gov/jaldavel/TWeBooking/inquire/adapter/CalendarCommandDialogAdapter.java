package tw.gov.jaldavel.TWeBooking.inquire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.CalendarData;

/**
 * Calendar chooser rows for the ticket reminders, one display name per writable calendar; the
 * same rows as the nested adapters of CalendarListActivity and CalendarInfoActivity.
 */
public class CalendarCommandDialogAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CalendarData> mDataList;

	public CalendarCommandDialogAdapter(Context context) {
		mContext = context;
		mDataList = new ArrayList<CalendarData>();
	}

	/**
	 * Held by reference, not copied.
	 */
	public void setData(ArrayList<CalendarData> dataList) {
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		Object item = null;

		try {
			item = mDataList.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		try {
			ViewHolder vh;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_view_item_msg_command_dialog_item, null);

				vh = new ViewHolder();
				vh.titleTextView = (TextView) v.findViewById(R.id.textViewTitle);

				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}

			CalendarData data = (CalendarData) getItem(position);
			vh.titleTextView.setText(CalendarData.getDisplayName(data));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	class ViewHolder {
		TextView titleTextView;
	}
}
