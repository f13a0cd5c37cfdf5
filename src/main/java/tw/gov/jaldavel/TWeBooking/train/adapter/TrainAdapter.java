/*
 * Renders a train's stop list that mixes two row kinds, chosen by getDataType. Type 0 rows inflate
 * a separator-line layout. Type 1 rows are cast to TrainData and show the station plus arrival and
 * departure times passed through ACUtility.getHHmmssToHHmm. The backing list is set and read by
 * reference through the getter and setter.
 */
package tw.gov.jaldavel.TWeBooking.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.itemData.TrainAllData;
import tw.gov.jaldavel.TWeBooking.train.itemData.TrainData;

public class TrainAdapter extends BaseAdapter {

	private ArrayList<TrainAllData> mTrainInfo_AllDataList = new ArrayList<TrainAllData>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View resultView = convertView;
		TrainAllData singleData = getItem(position);
		switch (singleData.getDataType()) {
		case 0:
			// Separator rows inflate a new view on every call and set no tag, which is how the
			// type-1 branch tells them apart.
			resultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_train_each_station_info_line, parent, false);
			break;

		case 1:
			TrainItemDataHolder svh;
			// getItemViewType is not overridden, so a tagless separator view can arrive here as
			// convertView; the tag check forces a fresh station layout instead of reading a holder
			// that is not there.
			if (resultView == null || resultView.getTag() == null) {
				resultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_train_each_station_info, parent, false);
				svh = new TrainItemDataHolder();
				svh.TextViewStation = (TextView) resultView.findViewById(R.id.TextViewStation);
				svh.TextViewARRTime = (TextView) resultView.findViewById(R.id.TextViewARRTime);
				svh.TextViewDEPTime = (TextView) resultView.findViewById(R.id.TextViewDEPTime);
				resultView.setTag(svh);
			} else {
				svh = (TrainItemDataHolder) resultView.getTag();
			}

			TrainData itemData = (TrainData) singleData;

			String Station = itemData.getStation();
			svh.TextViewStation.setText(Station);

			svh.TextViewARRTime.setText(ACUtility.getHHmmssToHHmm(itemData.getARRTime()));
			svh.TextViewDEPTime.setText(ACUtility.getHHmmssToHHmm(itemData.getDEPTime()));

			break;
		// Any other data type hands back convertView as it was given.
		default:
			break;

		}
		return resultView;
	}

	@Override
	public int getCount() {
		return mTrainInfo_AllDataList.size();
	}

	@Override
	public TrainAllData getItem(int position) {
		return mTrainInfo_AllDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;// 回傳項目種類數量
	}

	public ArrayList<TrainAllData> getTrainInfo_AllDataList() {

		// Returns the live list, so changes made through it affect the adapter directly.
		return mTrainInfo_AllDataList;

	}

	public void setTrainInfo_AllDataList(ArrayList<TrainAllData> TrainInfo_AllDataList) {
		this.mTrainInfo_AllDataList = TrainInfo_AllDataList;
	}

	class TrainItemDataHolder {
		TextView TextViewStation;
		TextView TextViewARRTime;
		TextView TextViewDEPTime;
	}
}
