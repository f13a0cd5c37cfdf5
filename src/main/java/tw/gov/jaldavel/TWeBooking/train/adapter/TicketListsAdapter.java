/*
 * Shows a plain list of strings with one TextView per row, keeping a holder in each inflated
 * view's tag so recycled rows skip findViewById. The list comes from setData, which keeps the
 * caller's reference. The adapter itself never calls notifyDataSetChanged, so the caller has to
 * trigger the refresh.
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

public class TicketListsAdapter extends BaseAdapter {

	private List<String> mDataList = new ArrayList<String>();
	private Context mContext;
	private int mPosition;


	public TicketListsAdapter(Context context_) {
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

		// The reference is kept rather than copied, so later edits to the caller's list change
		// what getCount and getView see; a null list makes getCount throw a NullPointerException.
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
		// Every row reports id 0, so the ids do not tell rows apart.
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
			convertView = inflater.inflate(R.layout.listivew_id_item_layout, null);
			holder.mTextId = (TextView) convertView.findViewById(R.id.text_id);
			convertView.setTag(holder);
		} else {
			holder = (TicketListHolder) convertView.getTag();
		}
		holder.mTextId.setText(mDataList.get(position));

		return convertView;
	}

	/**
	 * 資料容器實作
	 */

	class TicketListHolder {
		private TextView mTextId;
	}
}
