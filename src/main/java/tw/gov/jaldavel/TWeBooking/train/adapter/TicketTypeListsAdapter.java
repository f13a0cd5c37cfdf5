/*
 * Shows a list of ticket-type strings and highlights one of them. setData supplies the strings and
 * setItemPosition records the chosen index. Each bound row gets the button_b background if its
 * position matches that index, and button_s otherwise. Views are recycled through a holder kept in
 * their tag.
 */
package tw.gov.jaldavel.TWeBooking.train.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.gov.jaldavel.TWeBooking.R;

public class TicketTypeListsAdapter extends BaseAdapter {

	private List<String> mDataList = new ArrayList<String>();
	private Context mContext;
	/**
	 * Defaults to 0, so the first item is highlighted until setItemPosition is called; an index
	 * outside the list leaves every row with button_s.
	 */
	private int mPosition;


	public TicketTypeListsAdapter(Context context_) {
		mContext = context_;
	}

	/**
	 * 設定選擇位置
	 * 
	 * @param position
	 */
	public void setItemPosition(int position) {
		mPosition = position;
	}

	/**
	 * 設定列表資料
	 * 
	 * @param dataList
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

		Object dataObject = getItem(position);

		if (dataObject != null) {
			convertView = getTicketItemView(convertView, position);
		}
		return convertView;
	}

	private View getTicketItemView(View convertView, int position) {
		TicketListHolder holder = new TicketListHolder();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listivew_ticket_type_item_layout, null);
			holder.mTextId = (TextView) convertView.findViewById(R.id.text_id);
			convertView.setTag(holder);
		} else {
			holder = (TicketListHolder) convertView.getTag();
		}
		holder.mTextId.setText(mDataList.get(position));

		// Both branches set a background, so a recycled view never keeps a previous highlight. For
		// example, after setItemPosition(2), row 2 gets button_b and rows 0, 1 and 3 get button_s.
		if(mPosition == position){

			holder.mTextId.setBackgroundResource(R.drawable.button_b);
		}else{
			
			holder.mTextId.setBackgroundResource(R.drawable.button_s);
		}
		return convertView;
	}

	/**
	 * 資料容器實作
	 */

	class TicketListHolder {
		private TextView mTextId;
	}
}
