/*
 * Feeds a message-record list that mixes four kinds of row, picked by each item's type: 0 is a
 * loading row, 1 a poster image, 2 a message record and 3 a load-more row. A record row shows an
 * icon, title, subtitle, relative date and unread badge. getItemViewType returns that same type,
 * so the list only passes back a recycled view of the matching kind, and each builder can trust
 * the holder in its tag. setData replaces the whole list and deleteData shrinks it; both trigger a
 * redraw.
 */
package tw.gov.jaldavel.TWeBooking.ecp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgRecordItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class MsgRecordListViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MsgRecordItemData> mMsgRecordDataList;
	
	public MsgRecordListViewAdapter(Context context){
		mContext = context;
		mMsgRecordDataList = new ArrayList<MsgRecordItemData>();
	}
	/**
	 * Keeps the caller's list by reference instead of copying it, then redraws.
	 */
	public void setData(ArrayList<MsgRecordItemData> msgRecordDataList){
		mMsgRecordDataList = msgRecordDataList;
		notifyDataSetChanged();
	}
	
	public void deleteData(MsgRecordItemData itemData){
		// Removal goes by equals and takes the first match. The redraw runs even when nothing
		// matched.
		if(mMsgRecordDataList.contains(itemData)){
			mMsgRecordDataList.remove(itemData);
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mMsgRecordDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null, and getView answers that by returning convertView
		// unchanged.
		return (mMsgRecordDataList != null && mMsgRecordDataList.size() > position) ? mMsgRecordDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		
		Object dataObj = getItem(position);
		if(dataObj != null){
			MsgRecordItemData itemData = (MsgRecordItemData)dataObj;
			// Types outside 0 to 3 match no case, so convertView is also returned as it came.
			switch(itemData.getItemType()){
			case 2:
				v = getMsgRecordItemView(itemData, convertView);
				break;
			case 0:
				v = getLoadingItemView(itemData, convertView);
				break;
			case 3:
				v = getLoadMoreItemView(itemData, convertView);
				break;
			case 1:
				v = getPosterItemView(itemData, convertView);
				break;
			}
		}
		
		return v;
	}
	
	private View getLoadingItemView(MsgRecordItemData itemData, View convertView){
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.list_view_item_loading, null);
		}
		
		return v;
	}
	
	private View getLoadMoreItemView(MsgRecordItemData itemData, View convertView){
		View v = convertView;
		
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.list_view_item_msg_record_loadmore, null);
		}

		return v;
	}
	
	private View getPosterItemView(MsgRecordItemData itemData, View convertView){
		View v = convertView;
		PosterItemViewHolder pivh;
		
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.list_view_item_msg_record_poster, null);
			pivh = new PosterItemViewHolder();
			
			pivh.posterImageView = (ACImageView) v.findViewById(R.id.imageViewPoster);
			v.setTag(pivh);
		}else{
			pivh = (PosterItemViewHolder)v.getTag();
		}
		
		// The poster URL is set on every bind, so a recycled poster row always switches to this
		// item's image.
		pivh.posterImageView.setImageUrl(itemData.getIcon());
		
		return v;
	}
	
	private View getMsgRecordItemView(MsgRecordItemData itemData, View convertView) {
		
		View v = convertView;
		RecordItemViewHolder rivh;

		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.list_view_item_msg_record_item, null);
			rivh = new RecordItemViewHolder();

			rivh.iconImageView = (ACImageView) v.findViewById(R.id.imageViewIcon);
			rivh.titleTextView = (TextView) v.findViewById(R.id.textViewTitle);
			rivh.subTitleTextView = (TextView) v.findViewById(R.id.textViewSubTitle);
			rivh.unreadCountButton = (Button) v.findViewById(R.id.buttonUnreadCount);
			rivh.dateTextView = (TextView) v.findViewById(R.id.textViewTime);
			v.setTag(rivh);
			
		} else {
			rivh = (RecordItemViewHolder) v.getTag();
		}
		
		// Set the data
		rivh.iconImageView.setPlaceholderImage(itemData.getIconResID());
		if (ACUtility.isNullOrEmptyString(itemData.getIcon())) {
			rivh.iconImageView.setImageUrl(null);
			rivh.iconImageView.setImageFileName(null);
		} else {
			if (itemData.isUrlIcon()) {
				rivh.iconImageView.setImageUrl(itemData.getIcon());
			} else {
				rivh.iconImageView.setImageFileName(itemData.getIcon());
			}
		}
		rivh.titleTextView.setText(itemData.getTitle());
		rivh.subTitleTextView.setText(itemData.getSubTitle());
		rivh.dateTextView.setText(itemData.getRelativeDate());
		// Record rows require the item's data object to be a NewMsgLogData; any other type throws
		// ClassCastException here.
		NewMsgLogData msgData = (NewMsgLogData)itemData.getDataObject();
		// A positive count shows the badge with its number, so 3 becomes "3". Zero or less hides
		// the badge and clears its text, so a reused row shows no old count.
		if (msgData.getUnreadCount() > 0) {
			rivh.unreadCountButton.setVisibility(View.VISIBLE);
			rivh.unreadCountButton.setText(String.valueOf(msgData.getUnreadCount()));
		} else {
			rivh.unreadCountButton.setVisibility(View.GONE);
			rivh.unreadCountButton.setText("");
		}
		
		return v;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType can return, which here is 0 to 3.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		return (mMsgRecordDataList != null && mMsgRecordDataList.size() > position) ? mMsgRecordDataList.get(position).getItemType() : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only type 0, the loading row, is not clickable, and an out-of-range position also maps
		// to 0. Poster, record and load-more rows accept taps.
		int itemViewType = getItemViewType(position);
		return itemViewType > 0 ? true : false;
	}
	
	class RecordItemViewHolder {
		ACImageView iconImageView;
		TextView titleTextView;
		TextView subTitleTextView;
		Button unreadCountButton;
		TextView dateTextView;
	}
	
	class PosterItemViewHolder {
		ACImageView posterImageView;
	}
}
