package tw.gov.jaldavel.TWeBooking.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.setting.data.Faq;
import tw.gov.jaldavel.TWeBooking.setting.data.FaqItemData;

/**
 * FAQ list: each entry is a group showing its question, with one child showing the answer. The
 * text follows the app language: Chinese for the Taiwan locale, English for every other one.
 */
public class FaqExpandableAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ArrayList<FaqItemData> mFaqItemDataList = new ArrayList<FaqItemData>();

	public FaqExpandableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list itself, not a copy; call notifyDataSetChanged() afterwards.
	 */
	public void setFaqItemDataList(ArrayList<FaqItemData> faqItemDataList) {
		mFaqItemDataList = faqItemDataList;
	}

	@Override
	public int getGroupCount() {
		return mFaqItemDataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Faq getGroup(int groupPosition) {
		return (Faq) mFaqItemDataList.get(groupPosition);
	}

	@Override
	public Faq getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView v = (TextView) convertView;
		if (v == null) {
			v = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		Faq itemData = getGroup(groupPosition);
		v.setText(isTaiwan() ? itemData.getQuestion() : itemData.getQuestion_en());
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView v = (TextView) convertView;
		if (v == null) {
			v = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		Faq itemData = getChild(groupPosition, childPosition);
		v.setText(isTaiwan() ? itemData.getAnswer() : itemData.getAnswer_en());
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private boolean isTaiwan() {
		return LanguageUtility.getLocale().equals(Locale.TAIWAN);
	}
}
