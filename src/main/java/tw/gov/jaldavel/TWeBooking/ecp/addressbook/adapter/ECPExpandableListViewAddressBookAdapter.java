package tw.gov.jaldavel.TWeBooking.ecp.addressbook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.ECPExpandableListViewAddressBookActivity;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

/**
 * Address book with one section per group map (its name under GROUP_NAME); each child map holds
 * its contact or group under the name of its section.
 */
public class ECPExpandableListViewAddressBookAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<Map<String, String>> mGroupData;
	private List<List<Map<String, Object>>> mChildData;

	public ECPExpandableListViewAddressBookAdapter(Context context) {
		mContext = context;
		mGroupData = new ArrayList<Map<String, String>>();
		mChildData = new ArrayList<List<Map<String, Object>>>();
	}

	public void setData(List<Map<String, String>> groupData, List<List<Map<String, Object>>> childData) {
		mGroupData = groupData;
		mChildData = childData;
		notifyDataSetChanged();
	}

	public String getGroupName(int groupPosition) {
		return mGroupData.get(groupPosition).get(ECPExpandableListViewAddressBookActivity.GROUP_NAME);
	}

	@Override
	public int getGroupCount() {
		return mGroupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildData.get(groupPosition).get(childPosition).get(getGroupName(groupPosition));
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return (getChild(groupPosition, childPosition) instanceof ECPGroupData) ? 1 : 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.list_view_item_main_menu_section, null);
		}
		((TextView) v.findViewById(R.id.textViewSection)).setText(getGroupName(groupPosition));
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		Object data = getChild(groupPosition, childPosition);

		if (data instanceof ECPGroupData) {
			ECPGroupData groupData = (ECPGroupData) data;
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.list_view_item_group, null);
			}
			((TextView) v.findViewById(R.id.textViewTitle)).setText(
					!TextUtils.isEmpty(groupData.getGroupName()) ? groupData.getGroupName() : groupData.getGroupID());
		} else {
			ECPContactData contactData = (ECPContactData) data;
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.list_view_item_contact, null);
				v.findViewById(R.id.imageViewChoose).setVisibility(View.GONE);
			}
			((TextView) v.findViewById(R.id.textViewTitle)).setText(
					!TextUtils.isEmpty(contactData.getNickname()) ? contactData.getNickname() : contactData.getMobile());
			((ACImageView) v.findViewById(R.id.imageViewIcon)).setImageUrl(contactData.getPhoto());
		}
		return v;
	}
}
