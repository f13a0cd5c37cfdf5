package tw.gov.jaldavel.TWeBooking.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPerson;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPersonItemData;

/**
 * Lists the saved ticket persons with their nickname and ID; each row's delete button reports its
 * person ID to the listener, which asks for confirmation and deletes.
 */
public class TicketPersonAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<TicketPersonItemData> mTicketPersonItemDataList = new ArrayList<TicketPersonItemData>();
	private DeleteButtonClickChangeListener mDeleteButtonClickChangeListener;

	public TicketPersonAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mTicketPersonItemDataList.size();
	}

	@Override
	public TicketPersonItemData getItem(int position) {
		return mTicketPersonItemDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		TicketPersonHolder svh;
		if (v == null || v.getTag() == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.listview_item_ticket_person, parent, false);
			svh = new TicketPersonHolder();
			svh.TextViewNickname = (TextView) v.findViewById(R.id.TextViewTicketPersonNickname);
			svh.TextViewPersonID = (TextView) v.findViewById(R.id.TextViewTicketPersonID);
			svh.ButtonDelete = (Button) v.findViewById(R.id.ButtonTicketPersonDelete);
			v.setTag(svh);
		} else {
			svh = (TicketPersonHolder) v.getTag();
		}

		final TicketPerson itemData = (TicketPerson) getItem(position);
		svh.TextViewNickname.setText(itemData.getNickname());
		svh.TextViewPersonID.setText(itemData.getPersonID());
		// Set again on every bind, so a recycled row never deletes the person it showed before.
		svh.ButtonDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDeleteButtonClickChangeListener != null) {
					mDeleteButtonClickChangeListener.delectButtonClick(itemData.getPersonID());
				}
			}
		});
		return v;
	}

	class TicketPersonHolder {
		TextView TextViewNickname;
		TextView TextViewPersonID;
		Button ButtonDelete;
	}

	/**
	 * Keeps the caller's list itself, not a copy; call notifyDataSetChanged() afterwards.
	 */
	public void setStationPosItemDataList(ArrayList<TicketPersonItemData> ticketPersonItemDataList) {
		mTicketPersonItemDataList = ticketPersonItemDataList;
	}

	public void setDeleteButtonClickChangeListener(DeleteButtonClickChangeListener deleteButtonClickChangeListener) {
		mDeleteButtonClickChangeListener = deleteButtonClickChangeListener;
	}

	/**
	 * Gets the ID of the person whose delete button was tapped.
	 */
	public interface DeleteButtonClickChangeListener {
		void delectButtonClick(String PersonID);
	}
}
