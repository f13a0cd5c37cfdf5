/*
 * Shows police-unit entries in a list, one row each with name, address and phone. getView inflates
 * the row layout only when no tagged view is given, keeping the three TextViews in a holder tag.
 * On each call it picks the Chinese or English name and address by the current app locale, while
 * the phone number is the same for both. setPosList replaces the list and keeps the caller's
 * reference.
 */
package tw.gov.jaldavel.TWeBooking.train.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.train.data.PoliceInfo;

public class PositionAdapter extends BaseAdapter{

    /**
     * Stored but not read here; getView inflates with the parent's context.
     */
    private Context mContext;
    private ArrayList<PoliceInfo> mPosList;

	public PositionAdapter(Context context) {
        super();

		mContext = context;
        mPosList = new ArrayList<PoliceInfo>();
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextDataHolder svh;
        View v = convertView;
        // The cast is needed because getItem returns Object.
        PoliceInfo polInfo = (PoliceInfo) getItem(position);
        if (v == null || v.getTag() == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_map_police_position, parent, false);
            svh = new TextDataHolder();
            svh.TextViewPolice = (TextView) v.findViewById(R.id.TextViewPolice);
            svh.textViewAddress = (TextView) v.findViewById(R.id.textViewAddress);
            svh.textViewPhone = (TextView) v.findViewById(R.id.textViewPhone);
            v.setTag(svh);
        } else
            svh = (TextDataHolder)v.getTag();
        // Only an exact match with Locale.TAIWAN gets the native fields; any other locale,
        // including other Chinese variants, shows the English ones.
        if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
            svh.TextViewPolice.setText(polInfo.getUnitName());
            svh.textViewAddress.setText(polInfo.getUnitAddress());
        } else {
            svh.TextViewPolice.setText(polInfo.getUnitNameEn());
            svh.textViewAddress.setText(polInfo.getUnitAddressEn());
        }
        svh.textViewPhone.setText(polInfo.getUnitTel());
        return v;
    }

    @Override
    public int getCount() {
        return mPosList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public ArrayList<PoliceInfo> getPosList() {
        return mPosList;
    }

    public void setPosList(ArrayList<PoliceInfo> posList) {
        mPosList = posList;
    }

	class TextDataHolder {
		TextView TextViewPolice;
        TextView textViewAddress, textViewPhone;
	}
}
