/*
 * Lists a train's stops from StopData, building one of two row kinds chosen by each item's view
 * type. Type 0 inflates a plain line row. Type 1 builds an info row showing the station name,
 * arrival time and departure time, and caches its TextViews in a TrainItemDataHolder set as the
 * view's tag so recycled views skip findViewById. Any other type returns convertView unchanged.
 */
package tw.gov.jaldavel.TWeBooking.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.data.StopData;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

public class TrainProcessStationAdapter extends BaseAdapter {

    private ArrayList<StopData> mDataList;

    public TrainProcessStationAdapter() {
        mDataList = new ArrayList<>();
    }

    public void setData(ArrayList<StopData> dataList) {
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Values must stay within 0 and 1, below getViewTypeCount, for ListView recycling to work.
        // It then only hands back a convertView built for the same type.
        return mDataList.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Object dataObject = getItem(position);
        if (dataObject != null) {
            StopData itemData = (StopData) dataObject;
            switch (itemData.getViewType()) {
                case 0:
                    // Line rows carry no data, so a fresh one is inflated each time and no tag is
                    // set on it.
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_train_each_station_info_line, parent, false);
                    break;
                case 1:
                    TrainItemDataHolder svh;
                    // A view without a tag is treated as not yet built. Because line rows never
                    // get a tag, this also keeps a line row from being cast to the holder.
                    if (v == null || v.getTag() == null) {
                        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_train_each_station_info, parent, false);

                        svh = new TrainItemDataHolder();
                        svh.TextViewStation = (TextView) v.findViewById(R.id.TextViewStation);
                        svh.TextViewARRTime = (TextView) v.findViewById(R.id.TextViewARRTime);
                        svh.TextViewDEPTime = (TextView) v.findViewById(R.id.TextViewDEPTime);
                        v.setTag(svh);
                    } else {
                        svh = (TrainItemDataHolder) v.getTag();
                    }

                    String station = itemData.getStation();
                    RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
                    // The displayed name is the result of looking up the station ID through the
                    // application's RealRailwayDBControlSingleton.
                    String fromstation = instance.selectStationByID(station);
                    svh.TextViewStation.setText(fromstation);

                    svh.TextViewARRTime.setText(ACUtility.getHHmmssToHHmm(itemData.getArrTime()));
                    svh.TextViewDEPTime.setText(ACUtility.getHHmmssToHHmm(itemData.getDepTime()));

                    break;
                default:
                    break;
            }
        }
        return v;
    }

    /**
     * Holds an info row's three TextViews and is stored as that row's tag.
     */
    class TrainItemDataHolder {
        TextView TextViewStation;
        TextView TextViewARRTime;
        TextView TextViewDEPTime;
    }
}
