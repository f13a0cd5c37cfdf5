/*
 * Shows region names as text rows and marks selected ones by swapping the row background. getView
 * inflates a simple text row only when needed, caching its TextView and RelativeLayout in a holder
 * tag. It then sets the text, using button_b if the name is in the selected list and button_s
 * otherwise. Both lists are held by reference, so the caller can change selection by editing the
 * list from getSelectedList or by setting a new one.
 */
package tw.gov.jaldavel.TWeBooking.train.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;

public class RegionAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<String> mDataList;
    /**
     * Matched to rows by string equality, so two equal names in the data list are always drawn
     * with the same selection state.
     */
    private ArrayList<String> mSelectedList;

	public RegionAdapter(Context context) {
        super();

		mContext = context;
        mDataList = new ArrayList<String>();
        mSelectedList = new ArrayList<String>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextDataHolder svh;
		View v = convertView;
		String data = getItem(position);
	    if (v == null || v.getTag() == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_simple_textview, parent, false);
            svh = new TextDataHolder();
        	svh.TextView = (TextView) v.findViewById(R.id.textView);
			svh.RelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout);
            v.setTag(svh);
        } else
            svh = (TextDataHolder)v.getTag();
	    
	    svh.TextView.setText(data);

        // A null selected list is allowed and leaves every row unselected.
        if (mSelectedList != null && mSelectedList.contains(data))
            svh.RelativeLayout.setBackgroundResource(R.drawable.button_b);
        else
            svh.RelativeLayout.setBackgroundResource(R.drawable.button_s);

		return v;
	}

    public ArrayList<String> getSelectedList() {
        return mSelectedList;
    }

    public void setSelectedList(ArrayList<String> selectedList) {
        // Stores the caller's list itself; a null here behaves like an empty selection.
        mSelectedList = selectedList;
    }

    @Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public String getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	public ArrayList<String> getDataList() {
		return mDataList;
	}
	
	public void setDataList(ArrayList<String> dataList) {
		// Keeps the given reference; getView and getCount read it directly, so the list must not
		// be null.
		mDataList = dataList;
	}

	class TextDataHolder {
		TextView TextView;
        RelativeLayout RelativeLayout;
	}
}
