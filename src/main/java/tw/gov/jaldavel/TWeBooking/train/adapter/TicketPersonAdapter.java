/*
 * Lists TicketPerson entries by nickname, using the same single-TextView row layout as the string
 * adapters. setData swaps in the caller's ArrayList by reference. getView casts each item back to
 * TicketPerson and binds it through a holder kept in the view's tag.
 */
package tw.gov.jaldavel.TWeBooking.train.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPerson;

public class TicketPersonAdapter extends BaseAdapter {

	private ArrayList<TicketPerson> mDataList = new ArrayList<TicketPerson>();
	private Context mContext;

	public TicketPersonAdapter(Context context_) {
		mContext = context_;
	}

	/**
	 * 設定列表資料
	 * 
	 * @param dataList
	 */
	public void setData(ArrayList<TicketPerson> dataList) {

		// Stored by reference, so the caller's later changes show up once the list is redrawn;
		// passing null makes getCount throw a NullPointerException.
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

		Object dataObject = getItem(position);

		if (dataObject != null) {
			TicketPerson itemData = (TicketPerson) dataObject;
			convertView = getTicketItemView(convertView, itemData, position);
		}
		return convertView;
	}

	private View getTicketItemView(View convertView, TicketPerson itemData, int position) {
		// Recycled rows discard this new holder and use the one tagged at inflation; the nickname
		// is the only field bound to the row.
		TicketPersonHolder holder = new TicketPersonHolder();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listivew_id_item_layout, null);
			holder.mTextId = (TextView) convertView.findViewById(R.id.text_id);
			convertView.setTag(holder);
		} else {
			holder = (TicketPersonHolder) convertView.getTag();
		}
		holder.mTextId.setText(itemData.getNickname());
		return convertView;
	}

	/**
	 * 資料容器實作
	 */

	class TicketPersonHolder {
		private TextView mTextId;
	}
}
