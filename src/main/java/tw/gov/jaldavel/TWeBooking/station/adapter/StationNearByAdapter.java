/*
 * Feeds a list view with nearby-station rows, choosing between a loading row and a station row by
 * each item's type. getView inflates a layout only when no view can be reused. Station rows keep
 * their two TextViews in a holder stored as the view's tag, and setData fills them with the name
 * and formatted distance. The item list and selected item are held by reference and replaced
 * through setters. No method here notifies the list view of changes, so the caller must do that
 * after changing the data.
 */
package tw.gov.jaldavel.TWeBooking.station.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.station.data.StationPos;
import tw.gov.jaldavel.TWeBooking.station.data.StationPosItemData;

public class StationNearByAdapter extends BaseAdapter {
    /**
     * Only stored and returned by this class; it starts as a loading-type item from the no-arg
     * constructor.
     */
    private StationPosItemData mSelectedData = new StationPosItemData();
    private ArrayList<StationPosItemData> mStationPosItemDataList = new ArrayList<>();

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        StationPosItemData data = getItem(position);
        // getItemViewType reports this same type, so the list hands back only a convertView built
        // for the matching case.
        switch (data.getItemType()) {
            case StationPosItemData.ITEM_TYPE_LOADING:
                if (v == null) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_wall_loading, parent, false);
                }
                break;
            case StationPosItemData.ITEM_TYPE_STAION:
                TrainItemDataHolder svh;
                // A view without a tag was not built by the station branch, so it is re-inflated
                // rather than cast.
                if (v == null || v.getTag() == null) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_station_distance, parent, false);
                    svh = new TrainItemDataHolder();
                    svh.TextViewStation = (TextView) v.findViewById(R.id.TextViewStation);
                    svh.TextViewDistance = (TextView) v.findViewById(R.id.TextViewDistance);

                    v.setTag(svh);
                } else {
                    svh = (TrainItemDataHolder) convertView.getTag();
                }

                // Station-type items must be StationPos instances; a base item whose type was set
                // to station would fail this cast.
                StationPos itemData = (StationPos) getItem(position);
                setData(svh, itemData);
                break;
        }

        return v;
    }

    private void setData(TrainItemDataHolder svh, StationPos itemData) {
        if (itemData != null) {
            svh.TextViewStation.setText(itemData.getName());
            // For example, a distance of 1520 shows as "1.5km".
            svh.TextViewDistance.setText(StationPos.DistanceText(itemData.getDistance()));
        }
    }

    @Override
    public int getCount() {
        return mStationPosItemDataList.size();
    }

    @Override
    public StationPosItemData getItem(int position) {
        return mStationPosItemDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value must lie in 0..getViewTypeCount()-1; the type constants 0 and 1 fit
        // the count of 2.
        return mStationPosItemDataList.get(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        return StationPosItemData.COUNT_OF_ITEM_TYPE;
    }

	class TrainItemDataHolder {
        TextView TextViewStation;
        TextView TextViewDistance;
	}

    public ArrayList<StationPosItemData> getStationPosItemDataList() {
        return mStationPosItemDataList;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list show up here once the view is
     * refreshed.
     */
    public void setStationPosItemDataList(ArrayList<StationPosItemData> stationPosItemDataList) {
        mStationPosItemDataList = stationPosItemDataList;
    }

    public StationPosItemData getSelectedData() {
        return mSelectedData;
    }

    public void setSelectedData(StationPosItemData selectedData) {
        mSelectedData = selectedData;
    }

}
