/*
 * Flat list adapter that draws address book rows of four kinds from one list of
 * ECPAddressBookData. Each item's getViewType picks the row: 0 is loading, 1 a section header, 2 a
 * group and 3 a contact. getViewTypeCount and getItemViewType report the same codes, so ListView
 * hands a recycled convertView only to rows of the same type. That lets each builder cast the
 * view's tag to its own holder. setData swaps the list and refreshes. setSelectedDataList supplies
 * the selection that decides the choose marker on contact rows, and loading and section rows
 * refuse clicks.
 */
package tw.gov.jaldavel.TWeBooking.ecp.addressbook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPAddressBookData;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPAddressBookDataContact;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPAddressBookDataGroup;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPAddressBookDataLoading;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPAddressBookDataSection;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ECPAddressBookAdapter extends BaseAdapter {
	
	//Data
	private ArrayList<ECPAddressBookData> mDataList;
	/**
	 * Stays null until setSelectedDataList is called, and getContactView checks for that before
	 * using it.
	 */
	private ArrayList<ECPAddressBookData> mSelectedList;
	//Context
	private Context mContext;
	
	public ECPAddressBookAdapter(Context ctx){
		mContext = ctx;
		mDataList = new ArrayList<>();
		
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later edits to that list show up after
	 * the next refresh.
	 */
	public void setData(ArrayList<ECPAddressBookData> contactDataList){
		try{
			mDataList = contactDataList;
			notifyDataSetChanged();
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public void setSelectedDataList(ArrayList<ECPAddressBookData> selectedDataList){
		// Copies the given list, which must not be null. It does not call notifyDataSetChanged, so
		// rows already drawn keep their old marker until redrawn.
		mSelectedList = new ArrayList<>(selectedDataList);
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
	
		// The item's view type decides both the layout and which subclass the item is cast to.
		ECPAddressBookData data = (ECPAddressBookData)getItem(position);
		
		View v = null;
		// View types: 0 loading, 1 section, 2 group, 3 contact
		switch (data.getViewType())
		{
			case 0:
			{
				v = getLoadingItemView((ECPAddressBookDataLoading) data, convertView);
			}
			break;
			
			case 1:
			{
				v = getSectionItemView((ECPAddressBookDataSection) data, convertView);
			}
			break;
			
			case 2:
			{
				v = getGroupView((ECPAddressBookDataGroup) data, convertView);
			}
			break;
			
			case 3:
			{
				v = getContactView((ECPAddressBookDataContact) data, convertView);
			}
			break;
		
			default:
			{
				v = getLoadingItemView((ECPAddressBookDataLoading) data, convertView);
			}
			break;
		}
		
		return v;
	}

	/**
	 * A loading row binds no data, so a recycled view is returned unchanged.
	 */
	private View getLoadingItemView(ECPAddressBookDataLoading itemData, View convertView)
	{
		View v = null;
	    v = convertView;
		
	    if( v == null )
		{
	    	LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	v = vi.inflate(R.layout.list_view_item_addressbook_data_loading, null);
		}
	    
	    return v;	
	}
	
	private View getSectionItemView(ECPAddressBookDataSection itemData, View convertView)
	{
		View v = null;
	    v = convertView;
		
	    SectionViewHolder svh = null;
		
	    // On a fresh inflate, the holder caches the text view in the tag so recycled rows skip
	    // findViewById.
	    if( v == null )
		{
	    	LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	v = vi.inflate(R.layout.list_view_item_main_menu_section, null);
	    	
	    	svh = new SectionViewHolder();
	    	svh.sectionTextView = (TextView)v.findViewById(R.id.textViewSection);
	    	v.setTag(svh);
		}
	    else
	    {
	    	svh = (SectionViewHolder)v.getTag();
	    }
	    
	    svh.sectionTextView.setText(itemData.getSectionName());
	    
	    return v;	
	}
	
	private View getContactView(ECPAddressBookDataContact data, View convertView)
	{
		View v = null;
	    v = convertView;
		
	    ContactViewHolder cvh = null;
		
	    if( v == null )
		{
	    	LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	v = vi.inflate(R.layout.list_view_item_contact, null);
	    	
	    	cvh = new ContactViewHolder();
	    	cvh.titleTextView = (TextView)v.findViewById(R.id.textViewTitle);
	    	cvh.chooseImageView = (ImageView)v.findViewById(R.id.imageViewChoose);
	    	cvh.iconImageView = (ACImageView)v.findViewById(R.id.imageViewIcon);
	    	v.setTag(cvh);
		}
	    else
	    {
	    	cvh = (ContactViewHolder)v.getTag();
	    }
	    
	    // TextUtils.isEmpty covers both null and "", and either makes the title fall back to the
	    // mobile number.
	    if(!TextUtils.isEmpty(data.getContactData().getNickname())){
	    	cvh.titleTextView.setText(data.getContactData().getNickname());
	    } else {
	    	cvh.titleTextView.setText(data.getContactData().getMobile());
	    }
	    
	    cvh.iconImageView.setImageUrl(data.getContactData().getPhoto());
	    
	    // Item type 4 shows the choose marker
	    if(4 == data.getItemType()){
	    	cvh.chooseImageView.setVisibility(View.VISIBLE);
	    } else {
	    	cvh.chooseImageView.setVisibility(View.GONE);
	    }
	    
	    // The marker gets the choose drawable only when it is visible, a selection exists and that
	    // selection contains this item; otherwise it gets choose_press. Both branches set the
	    // background so a recycled row never keeps the previous row's image.
	    if(View.VISIBLE == cvh.chooseImageView.getVisibility()
	    		&& null != mSelectedList
	    		&& mSelectedList.contains(data)){
	    	cvh.chooseImageView.setBackgroundResource(R.drawable.choose);
	    } else {
	    	cvh.chooseImageView.setBackgroundResource(R.drawable.choose_press);
	    }
	    
	    return v;	
	}
	
	private View getGroupView(ECPAddressBookDataGroup data, View convertView)
	{
		View v = null;
	    v = convertView;
		
	    GroupViewHolder gvh = null;
		
	    if( v == null )
		{
	    	LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	v = vi.inflate(R.layout.list_view_item_group, null);
	    	
	    	gvh = new GroupViewHolder();
	    	gvh.titleTextView = (TextView)v.findViewById(R.id.textViewTitle);
	    	gvh.deleteRelativeLayout = (RelativeLayout)v.findViewById(R.id.relativeLayoutDelete);
	    	v.setTag(gvh);
		}
	    else
	    {
	    	gvh = (GroupViewHolder)v.getTag();
	    }
	    
	    // An empty or null group name falls back to the group ID.
	    if(!TextUtils.isEmpty(data.getGroupData().getGroupName())){
	    	gvh.titleTextView.setText(data.getGroupData().getGroupName());
	    	
	    } else {
	    	gvh.titleTextView.setText(data.getGroupData().getGroupID());
	    }
	    
	    return v;	
	}
	
	class SectionViewHolder
    {
		TextView sectionTextView;
    }
	
	class ContactViewHolder
    {
		TextView titleTextView;
		ImageView chooseImageView;
		ACImageView iconImageView;
		
    }
	
	class GroupViewHolder
    {
		TextView titleTextView;
    	RelativeLayout deleteRelativeLayout;
    }

	@Override
	public int getViewTypeCount() {
		// Must equal the number of codes getViewType returns (0 to 3), since ListView sizes its
		// recycle pools from this count.
		return 4;
	}
	
	@Override
	public int getItemViewType(int position){
		ECPAddressBookData data = (ECPAddressBookData)getItem(position);
		
		return data.getViewType();
	}
	
	@Override
	public boolean isEnabled (int position){
		ECPAddressBookData data = (ECPAddressBookData)getItem(position);
		
		// Loading and section rows are not clickable
		return data.getViewType() != 0 && 1 != data.getViewType();
			
	}
}
