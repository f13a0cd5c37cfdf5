/*
 * Fills a list with one row per stop of a train's current run, taken from the
 * TrainCurrentStatusV2Data list given to setData. For each row, getView inflates the row layout
 * and writes the station name looked up through the application's RealRailwayDBControlSingleton,
 * plus the arrival and departure times. Rows whose car class is not one of the two status markers
 * also get an on-time or delay label. Call setFirstStation and setEndStation before the list draws
 * so the first and last rows get their own line shape. The row icon is chosen from the car class
 * string.
 */
package tw.gov.jaldavel.TWeBooking.train.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.data.TrainCurrentStatusV2Data;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

public class TrainCurrentStatusAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TrainCurrentStatusV2Data> mDataList;

    /**
     * These row views are held in fields and reassigned on every getView call, so they only ever
     * refer to the row built most recently.
     */
    private TextView TextViewStation;
    private TextView TextViewARRTime;
    private TextView TextViewDEPTime;
    private TextView TextViewCurrentStation;
    private TextView TextViewDelayMinute;
    private ImageView ImageViewStationIcon;
    private View LineView;
    private View LineViewTop;
    private View LineViewBottom;

    /**
     * Compared case-insensitively with each row's station ID to choose the line shape. While null,
     * no row matches, because equalsIgnoreCase(null) returns false.
     */
    private String firstStation;

    private String endStation;
    public void setFirstStation(String firstStation) {
        this.firstStation = firstStation;
    }
    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public TrainCurrentStatusAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * Stores the caller's list reference without copying it and does not call
     * notifyDataSetChanged, so the caller notifies the adapter for the list to redraw. A null list
     * makes getCount throw.
     */
    public void setData(ArrayList<TrainCurrentStatusV2Data> dataList) {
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
        return super.getItemViewType(position);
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
            TrainCurrentStatusV2Data itemData = (TrainCurrentStatusV2Data) dataObject;
            // A new row is inflated on every call and convertView is not reused, so the visibility
            // changes below always start from the layout's defaults.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_train_each_station_current_status, parent, false);

            TextViewStation = (TextView) v.findViewById(R.id.TextViewStation);
            TextViewARRTime = (TextView) v.findViewById(R.id.TextViewARRTime);
            TextViewDEPTime = (TextView) v.findViewById(R.id.TextViewDEPTime);
            TextViewCurrentStation = (TextView) v.findViewById(R.id.TextViewCurrentStation);
            TextViewDelayMinute = (TextView) v.findViewById(R.id.TextViewDelayMinute);
            ImageViewStationIcon = (ImageView) v.findViewById(R.id.stationImage);
            LineView =v.findViewById(R.id.verticallineview);
            LineViewTop = v.findViewById(R.id.verticallineviewTop);
            LineViewBottom = v.findViewById(R.id.verticallineviewBottom);
            String station = itemData.getStation();
            // The row shows the value selectStationByID returns for the station ID, not the ID
            // itself.
            RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
            String fromstation = instance.selectStationByID(station);
            TextViewStation.setText(fromstation);

            TextViewARRTime.setText(ACUtility.getHHmmssToHHmm(itemData.getArrTime()));
            TextViewDEPTime.setText(ACUtility.getHHmmssToHHmm(itemData.getDepTime()));

            // Rows marked status_nextstop or status_arrived keep the status text from the layout.
            // Every other row shows real-time punctuality.
            if ("status_nextstop".equals(itemData.getCarClass()) || "status_arrived".equals(itemData.getCarClass())) {
                // Station info
            } else {
                // Real time info
                if (itemData.getDelayMinute() == 0) {
                    // A delay of 0 shows the on-time label and hides the minute text. A delay of 5
                    // instead shows the delay label and "5" followed by the minute string.
                    TextViewCurrentStation.setText(R.string.on_time);
                    TextViewDelayMinute.setVisibility(View.GONE);
                } else {
                    TextViewCurrentStation.setText(R.string.delay);
                    TextViewDelayMinute.setText(itemData.getDelayMinute() + mContext.getString(R.string.minute));
                }
            }
            // The first station shows only the top line piece and the end station only the bottom
            // piece. Any other station keeps the layout's default lines. If both IDs are equal,
            // the first-station branch wins.
            if(station.equalsIgnoreCase(firstStation)){
                LineView.setVisibility(View.GONE);
                LineViewTop.setVisibility(View.VISIBLE);
                LineViewBottom.setVisibility(View.GONE);
            }else if(station.equalsIgnoreCase(endStation)){
                LineView.setVisibility(View.GONE);
                LineViewTop.setVisibility(View.GONE);
                LineViewBottom.setVisibility(View.VISIBLE);
            }
            // The two status markers get their own icons, and the numeric car-class codes share
            // train icons in groups. Codes not listed, including those grouped just above default,
            // fall through to trainm1. A null car class throws here, because a switch on a String
            // dereferences it.
            switch (itemData.getCarClass()) {
                case "status_nextstop":
                    ImageViewStationIcon.setImageResource(R.drawable.icon_status_nextstop);
                    break;
                case "status_arrived":
                    ImageViewStationIcon.setImageResource(R.drawable.icon_status_arrived);
                    break;
                case "1110":
                case "1111":
                case "1114":
                case "1115":
                case "1120":
                    ImageViewStationIcon.setImageResource(R.drawable.trainm2);
                   break;
                case "1107":
                    ImageViewStationIcon.setImageResource(R.drawable.trainm4);
                    break;
                case "1102":
                    ImageViewStationIcon.setImageResource(R.drawable.trainm5);
                   break;
                case "1140":
                case "1141":
                    ImageViewStationIcon.setImageResource(R.drawable.trainm6);
                   break;
                case "1100":
                case "1103":
                    ImageViewStationIcon.setImageResource(R.drawable.trainm7);
                   break;
                case "1130":
                case "1131":
                case "1132":
                    ImageViewStationIcon.setImageResource(R.drawable.trainm8);
                   break;
                case "1101":
                case "1108":
                case "1109":
                case "110A":
                case "110B":
                case "110C":
                case "110D":
                case "110E":
                case "110F":
                default:
                    ImageViewStationIcon.setImageResource(R.drawable.trainm1);
            }
        }
        return v;
    }
}
