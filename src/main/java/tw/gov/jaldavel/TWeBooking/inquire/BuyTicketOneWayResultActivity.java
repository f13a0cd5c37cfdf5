/*
 * Shows the train timetable rows matching a ticket search, for a one-way trip or for either leg of
 * a round trip. onCreate reads the search from the launching Intent, fills the header, and puts a
 * single loading row in the list. It then starts a background thread that queries the local
 * railway database, merges live delay minutes for today's trains, and posts the finished rows back
 * to the main thread through a Handler. mTripStatus chooses the leg (0 and 1 keep the stations as
 * given, 2 swaps them and uses the return date and time). The back key and the left title icon
 * both finish the screen, while the right title icon opens a fare dialog for the two stations.
 */
package tw.gov.jaldavel.TWeBooking.inquire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.buyticket.adapter.TCBuyTicketAdapter;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketData;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataEmpty;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataLoading;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketMainData;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketSublineData;
import tw.gov.jaldavel.TWeBooking.dialog.FareByTwoStationDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.BookingResultData;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaMapping;

/**
 * 顯示搜索之火車資料
 */
public class BuyTicketOneWayResultActivity extends EVERY8DECPBaseActivity {
    /**
     * Holds the activity itself; the fare dialog receives it as its Context.
     */
    private Context mContext;

    private ListView mTrainListView;
    private TCBuyTicketAdapter mListViewAdapter;
    private TCBuyTicketDataLoading mLoadingItemData;
    /**
     * Rows shown by the list; starts with only the loading row, and the background query replaces
     * it wholesale, so setResultCancel's size check depends on which phase the screen is in.
     */
    private List<TCBuyTicketData> mItemDataList;
    private BookingResultData mBookingResultData;

    /**
     * Created on the main thread in init, so runnables posted to it run on the UI thread even when
     * posted from the database thread.
     */
    private Handler mHandler;
    private FareByTwoStationDialog mFareByTwoStationDialog;
    /**
     * Leg selector read from the Intent extra (default 0); 0 and 1 use the depart fields, 2 swaps
     * stations and uses the return fields, and any other value leaves the header and the query
     * arguments unset.
     */
    private int mTripStatus;

    private TCBuyTicketMainData mTCBuyTicketMainData;
    private String mDepartDateString;
    private String mDepartTimeString;
    private String mReturnDateString;
    private String mReturnTimeString;
    private String mDepartStationString;
    private String mArriveStationString;
    private String mDepartStationID;
    /**
     * Arrival station ID, which the return leg uses as the departure station.
     */
    private String mArriveReturnStationID;
    /**
     * Train type from the main search data, passed unchanged to the database selection.
     */
    private int mIsExpress;


    private TextView mDepStationTextView;
    private TextView mArrStationTextView;
    private TextView mDateTextView;
    private TextView mWeekdayTextView;
    private TextView mTimeTextView;
    private TextView mTitleTagTextView;

    //title bar 元件，左右兩個icon
    private TextView mTitleTextView;
    private ImageView mTitleLeftIconImageView;
    private ImageView mTitleRightIconImageView;

    /**
     * 讀取Titlebar並設定左右月圖示監聽器
     */
    private void setTitlebar() {
        // One listener serves both icons and dispatches on the view ID.
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
        // The icons live in the custom title layout, so these lookups only succeed after
        // setFeatureInt has installed it in onCreate.
        mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
        mTitleRightIconImageView.setOnClickListener(titleBarClickListener);
        mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
    }

    /**
     * 設定Titlebar文字
     *
     * @param rid
     */
    public void setTitleText(int rid) {
        mTitleTextView.setText(rid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // request title bar
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        // set contents layout
        setContentView(R.layout.activity_train_inquire_result);

        //set global context
        mContext = this;

        //set custom title layout
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return_with_fare);

        // Must follow setFeatureInt, otherwise the title views are not yet inflated and the
        // lookups return null.
        setTitlebar();
        setTitleText(R.string.reserve);

        mTitleTagTextView = (TextView) findViewById(R.id.textViewTitleTag);
        mDepStationTextView = (TextView) findViewById(R.id.textViewDepStation);
        mArrStationTextView = (TextView) findViewById(R.id.textViewArrStation);
        mDateTextView = (TextView) findViewById(R.id.textViewDate);
        mWeekdayTextView = (TextView) findViewById(R.id.textViewWeekday);
        mTimeTextView = (TextView) findViewById(R.id.textViewTime);
        // The views must be found before init, because init attaches the adapter and setView
        // writes into these TextViews.
        mTrainListView = (ListView) findViewById(R.id.listViewTrain);

        //get station ID from data
        init();
        //建立 FareByTwoStationDialog 實體，需在取得 mDepartStationID 等成員變數之後
        mFareByTwoStationDialog = new FareByTwoStationDialog(mDepartStationID, mArriveReturnStationID, mContext, new FareByTwoStationDialog.TCDialogListener() {
            // Every value falls to the default branch, so dialog clicks cause no action here.
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    default:
                        break;
                }
            }
        });
        // Runs the query off the main thread; until it finishes, the list shows only the loading
        // row added in init.
        loadDataFromDBInBackground();
    }


    /**
     * 初始化元件，這部分只做一次，之後更新資料都以後set值方法為主
     */
    private void init() {
        // Builds the list adapter, reads the Intent extras, then fills the header;
        // getIntentExtraData must run before setView because setView reads the fields it assigns.
        mListViewAdapter = new TCBuyTicketAdapter(this);
        mLoadingItemData = new TCBuyTicketDataLoading();

        mItemDataList = new ArrayList<TCBuyTicketData>();
        mItemDataList.add(mLoadingItemData);

        mBookingResultData = new BookingResultData();
        // The adapter receives the BookingResultData created here; the one read from the Intent
        // reaches the adapter only when reloadDataListViewProcess calls setData again.
        mListViewAdapter.setData(mItemDataList, mBookingResultData);;
        mTrainListView.setAdapter(mListViewAdapter);

        mHandler = new Handler();

        getIntentExtraData();
        setView();
    }

    /**
     * 取得傘遞數據
     */
    private void getIntentExtraData() {
        // The main search data is assumed present; every later read from mTCBuyTicketMainData
        // dereferences it without a null check.
        mTCBuyTicketMainData = getIntent().getParcelableExtra("KEY_OF_TICKET_MAIN_DATA");

        // Without this extra an empty BookingResultData is used, so the adapter always gets a
        // non-null object.
        if (getIntent().hasExtra("BookingResultData")) {
            mBookingResultData = getIntent().getParcelableExtra("BookingResultData");
        } else {
            mBookingResultData = new BookingResultData();
        }

        mDepartStationID = mTCBuyTicketMainData.getDepartStationID();
        mArriveReturnStationID = mTCBuyTicketMainData.getArriveReturnStationID();
        mDepartStationString = mTCBuyTicketMainData.getDepartStationString();
        mArriveStationString = mTCBuyTicketMainData.getArriveStationString();
        mDepartDateString = mTCBuyTicketMainData.getDepartDateString();
        mDepartTimeString = mTCBuyTicketMainData.getDepartTimeString();
        mReturnDateString = mTCBuyTicketMainData.getReturnDateString();
        mReturnTimeString = mTCBuyTicketMainData.getReturnTimeString();
        mIsExpress = mTCBuyTicketMainData.getTrainType();

        mTripStatus = getIntent().getIntExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0);
    }

    /**
     * Picks the header label and whether the depart or the return date and time appear; with a
     * value outside 0 to 2 nothing is set.
     */
    private void setView() {
        switch (mTripStatus) {
            case 0:
                mTitleTagTextView.setText(getResources().getString(R.string.tc_ticket_one_way));
                setView(mDepartDateString, mDepartTimeString);
                break;
            case 1:
                mTitleTagTextView.setText(getResources().getString(R.string.tc_ticket_round_trip_depart));
                setView(mDepartDateString, mDepartTimeString);
                break;
            case 2:
                mTitleTagTextView.setText(getResources().getString(R.string.tc_ticket_round_trip_return));
                setView(mReturnDateString, mReturnTimeString);
                break;
        }
    }

    /**
     * Stations are written swapped for the return leg, so the header matches the direction being
     * queried.
     */
    private void setView(String date, String time) {
        switch (mTripStatus) {
            case 0:
            case 1:
                mDepStationTextView.setText(mDepartStationString);
                mArrStationTextView.setText(mArriveStationString);
                break;
            case 2:
                mDepStationTextView.setText(mArriveStationString);
                mArrStationTextView.setText(mDepartStationString);
                break;
        }
        mDateTextView.setText(date);
        mTimeTextView.setText(time);

        // The weekday is derived from the same date string shown, wrapped in parentheses.
        String weekday = "(" + ACUtility.getWeekDayFromDate(date) + ")";
        mWeekdayTextView.setText(weekday);
    }

    /**
     * Fetches how many days ahead booking is open; on success it stores that count (0 if missing)
     * and today's date, so later loads on the same day skip this call.
     */
    private void loadDataFromServer() {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    JsonNode resultNode = TRTrainService.getCanBookingTime();
                    // The service result is compared to the NullNode singleton, which stands for a
                    // failed call; only an explicit IsSuccess of true saves anything.
                    if (resultNode != NullNode.getInstance()) {
                        if (resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                            UserInfoSingleton userinfo = WELVEBEXApplication.getUserInfoSingletonInstance();
                            userinfo.setInquireDay(resultNode.path("CanBookingTime").asInt(0));
                            userinfo.setInquireTime(ACUtility.getToDayFormat());
                            userinfo.saveUserInfo();
                        }
                    }
                }

            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDataPeocess() {
    }

    /**
     * 於背景讀取資料庫以搜尋返回資料
     */
    private void loadDataFromDBInBackground() {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadDataFromDBThread();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds every row for the list on a background thread; the finally block always hands the
     * result to the UI, even an empty list after an exception.
     */
    private void loadDataFromDBThread() {
        //取得每日現時資料
        UserInfoSingleton userinfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        String today = ACUtility.getToDayFormat();
        String perday = userinfo.getInquireTime();
        // The booking-window refresh runs on its own thread and is not awaited, so this query
        // continues at once with the stored values.
        if (!today.equals(perday)) {
            //查詢今日Server上可查詢日期
            loadDataFromServer();
        }

        //根據日期查詢資料庫
        String depStation = "";
        String arrStation = "";
        String date = "";
        String time = "";

        // Chooses query direction and time the same way setView does; for status 2 departure and
        // arrival IDs are swapped and the return date and time are used.
        switch (mTripStatus) {
            case 0:
            case 1:
                depStation = mDepartStationID;
                arrStation = mArriveReturnStationID;
                date = mDepartDateString;
                time = mDepartTimeString;
                break;
            case 2:
                depStation = mArriveReturnStationID;
                arrStation = mDepartStationID;
                date = mReturnDateString;
                time = mReturnTimeString;
                break;
        }

        List<TCBuyTicketData> tmpItemList = new ArrayList<TCBuyTicketData>();
        try {
            UtilDebug.Log("BuyTicketOneWayResultActivity", "loadDataFromDBThread depStation: " + depStation + "\n" + "arrStation:" + arrStation + "\n" + "date:" + date + "\n" + "time:" + time);
            ArrayList<TCBuyTicketDataInformation> tmpList = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance().
                    selectBuyTicketDataInfo(depStation, arrStation, date, time, mIsExpress);

            ArrayList<String> trains = new ArrayList<String>();

            // Area lookups always use the stations as entered, not the swapped ones, for both
            // legs.
            StationAreaMapping Departdata = new StationAreaMapping();
            //車廂特殊票判斷起始
            Departdata = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance().selectStationFromStationAraMappingByStation(mDepartStationID);

            StationAreaMapping Returndata = new StationAreaMapping();
            Returndata = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance().selectStationFromStationAraMappingByStation(mArriveReturnStationID);

            // With no trains found between stations in different areas, a subline hint row may be
            // shown in place of an empty result.
            if (tmpList.size() == 0 && Returndata.getArea().equals(Departdata.getArea()) == false) {

                int isSublineD = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance().selectIsSubline(Departdata.getArea());
                int isSublineR = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance().selectIsSubline(Returndata.getArea());
                TCBuyTicketSublineData tmpSublineData = new TCBuyTicketSublineData();

                if (Departdata.getArea().equals(Returndata.getArea()) == true) {
                    isSublineR = 0;
                }

                tmpSublineData.setDEPStation(mDepartStationID);
                tmpSublineData.setARRStation(mArriveReturnStationID);
                tmpSublineData.setDEPArea(Departdata.getArea());
                tmpSublineData.setARRArea(Returndata.getArea());
                tmpSublineData.setDepSubline(isSublineD);
                tmpSublineData.setArrSubline(isSublineR);

                // The hint row is added only if at least one area reports a positive subline flag,
                // e.g. 1 + 0 = 1 adds it, while 0 + 0 leaves the list empty so the empty row
                // appears later.
                if (isSublineD + isSublineR > 0) {
                    tmpItemList.add(tmpSublineData);
                    // The fare icon is hidden whenever the hint row is used.
                    setRightIconInVisible();
                }

            } else {
                for (int i = 0; i < tmpList.size(); i++) {
                    // Each row gets the caller's result code and the reference dates and times, so
                    // its adapter row can carry them onward; train numbers are gathered for the
                    // status request.
                    tmpList.get(i).setActivityResultRef(getIntent().getIntExtra("KEY_OF_TICKET_ACTIVITY_RESULT", 0));
                    tmpList.get(i).setDepartDateRef(mTCBuyTicketMainData.getRefDepartDateString());
                    tmpList.get(i).setDepartTimeRef(mTCBuyTicketMainData.getRefDepartTimeString());
                    tmpList.get(i).setReturnDateRef(mTCBuyTicketMainData.getRefReturnDateString());
                    tmpList.get(i).setReturnTimeRef(mTCBuyTicketMainData.getRefReturnTimeString());

                    trains.add(tmpList.get(i).getTrain());
                }
                // Sorting happens before delays are merged; the merge matches by train number, so
                // order does not matter to it.
                sortAscendingByDepartTime(tmpList);

                Date ds = new Date();
                String d2YMD = ACUtility.getToDayFormat();
                // Live status is fetched only when the query date string equals today's formatted
                // date; other dates are shown without delay data.
                if (date.equals(d2YMD)) {


                    String trainsJsonString = TRTrainService.getTrainsToJsonString(trains);
                    JsonNode resultNode = TRTrainService.getTrainCurrentStatus(trainsJsonString);
                    if (resultNode.has("Data")) {
                        try {
                            JsonNode dataNode = resultNode.get("Data");
                            if (dataNode.isArray()) {
                                Iterator<JsonNode> ite = dataNode.elements();
                                while (ite.hasNext()) {
                                    try {
                                        JsonNode jsonNode = ite.next();
                                        // Each returned element is compared with every row, so a
                                        // train number appearing in several rows updates all of
                                        // them; DelayMinute defaults to 0 when absent or not
                                        // numeric.
                                        if (jsonNode != NullNode.getInstance()) {
                                            for (int i = 0; i < tmpList.size(); i++) {
                                                if (jsonNode.get("Train").asText().equals(tmpList.get(i).getTrain())) {
                                                    tmpList.get(i).setDelayMinute(String.valueOf(jsonNode.get("DelayMinute").asInt(0)));

                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    tmpItemList.addAll(tmpList);

                } else {
                    tmpItemList.addAll(tmpList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The list is written on the background thread and read later on the main thread via
            // the Handler post.
            mItemDataList = tmpItemList;
            reloadDataListViewOnMainThread();
        }

    }

    /**
     * Called from the background thread, so the visibility change is marshalled onto the UI
     * thread.
     */
    private void setRightIconInVisible() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTitleRightIconImageView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void reloadDataListViewOnMainThread() {
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    reloadDataListViewProcess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadDataListViewProcess() {
        try {
            List<TCBuyTicketData> tmpList = new ArrayList<TCBuyTicketData>();
            // An empty result shows a toast and a placeholder row instead of an empty list.
            if (mItemDataList.size() <= 0) {
                Toast.makeText(this, R.string.tc_no_data_for_query, Toast.LENGTH_SHORT).show();
                TCBuyTicketDataEmpty empty = new TCBuyTicketDataEmpty();
                tmpList.add(empty);
            } else {
                // The adapter gets a fresh copy, so the list it holds and mItemDataList are
                // separate objects.
                tmpList.addAll(mItemDataList);
            }
            // Passes the current mBookingResultData, which by now is the one read from the Intent
            // if that extra was present.
            mListViewAdapter.setData(tmpList, mBookingResultData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the leg selector to the caller only when rows exist; after a load that found
     * nothing, the screen finishes without setting a result.
     */
    private void setResultCancel() {
        // Before the query finishes, the list still holds the loading row, so the result is set in
        // that phase too.
        if (mItemDataList != null && mItemDataList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", getIntent().getIntExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0));
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        setResultCancel();
    }

    /**
     * Sorts in place by departure time through the helper's millisecond value; the long difference
     * is cast to int, e.g. a difference of -2,700,000 sorts o1 first.
     */
    private void sortAscendingByDepartTime(ArrayList<TCBuyTicketDataInformation> dataList) {
        Collections.sort(dataList, new Comparator<TCBuyTicketDataInformation>() {
            @Override
            public int compare(TCBuyTicketDataInformation o1, TCBuyTicketDataInformation o2) {
                return (int) (ACUtility.getMillisecondsByTimeFormatHHmm(o1.getDEPTime()) - ACUtility.getMillisecondsByTimeFormatHHmm(o2.getDEPTime()));
            }
        });
    }


    /**
     * 實作監聽器設定onBTN監聽器與實作
     */
    private class TitleBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titleLeftIconImageView:
                    setResultCancel();
                    break;

                case R.id.titleRightIconImageView:
                    mFareByTwoStationDialog.show();
                    break;
            }

        }

    }
}
