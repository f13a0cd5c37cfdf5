/*
 * Shows the trains that pass one station in one direction, loaded on a worker thread and then
 * shown in a ListView on the main thread. Trains come either from a paged server query or, when
 * online inquiry is off, from a single local database query. onCreate reads the station, train
 * type and direction from the Intent and calls initData, which resets the paging state, maps the
 * train type to a query filter and starts the first load. Worker threads append to
 * mTrainInfo_AllDataList, and reloadDataListViewOnMainThreadProcess rebuilds the adapter's rows
 * from it. Scrolling to the end while idle requests the next server page. The right title icon
 * flips the direction and restarts from page one.
 */
package tw.gov.jaldavel.TWeBooking.inquire;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.api.V2Service;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.fragment.StationRealTimeFragment;
import tw.gov.jaldavel.TWeBooking.train.adapter.TrainChooseFromStationByStationAdapter;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.DataNotFoundItem;
import tw.gov.jaldavel.TWeBooking.train.data.ProcessItem;
import tw.gov.jaldavel.TWeBooking.train.data.StationInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDataForStation;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfoItemData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

public class StationInquireResultActivity extends EVERY8DECPBaseActivity {

    //for TitleBar View
    private ImageView mTitleLeftIconImageView;
    private ImageView mTitleRightIconImageView;
    private TextView mTitleTextView;

    /**
     * Query start as "yyyy-MM-dd HH:mm". initData sets it to now, and each later server page moves
     * it to one minute after the last loaded departure.
     */
    private String mAfter;
    /**
     * Timestamp shown in the header. initData sets it to now with seconds, and a successful server
     * response replaces it with its "Time" field.
     */
    private String mTime;

    private RelativeLayout mNumberTrainRelativeLayout;
    private RelativeLayout mRelativeLayoutAllView;
    private ListView mTrainListView;

    private TextView mDateTextView, mTimeTextView, mWeekTextView;
    private TextView mNumberTrainTextView, mStationTextView;

    /**
     * Converted trains from every loaded page. Only initData clears it, so each refresh hands the
     * adapter all pages so far, not just the newest one.
     */
    private ArrayList<TrainInfo_AllDataItem> mTrainInfo_AllDataList;
    /**
     * Working row list, rebuilt on each main-thread refresh and cleared once the adapter has a
     * copy.
     */
    ArrayList<TrainInfoItemData> mTrainInfoItemDataList;
    private TrainChooseFromStationByStationAdapter mTrainAdapter;

    private int mLastTrainDir;
    private ProgressDialog progressDialog;

    private String mStation;
    private String mStationName;
    /**
     * Query filter derived from mTrainType in initData: 0 maps to 1, 1 maps to 2 and 2 maps to 3.
     * Any other type keeps the previous value.
     */
    private int mFilter;
    private TrainInfo_AllDataItem mSelectedData;
    private TextView mTextViewClockWise;

    /**
     * Filled from the "Description" and "IsSuccess" fields of the train status response in
     * getTrainCurrentStatus.
     */
    private String mDescription;
    private boolean mIsSuccess;

    private Handler mHandler;

    private Context mContext;

    /**
     * Placeholder rows: the loading row is appended while more data is expected, and the not-found
     * row is used when the database returns nothing.
     */
    private ProcessItem mLoadingItemData;
    private DataNotFoundItem mDataNotFoundItem;

    private int mTrainDir;//0:順行, 1:逆行

    private int mTrainType;

    private CharSequence[] mTrainNumberTypeCharSequence;

    /**
     * Raw server records from every loaded page. The departure time of the last record sets the
     * start of the next page's query.
     */
    private List<TrainDataForStation> mItemTrainDataForStationList;

    private RelativeLayout mInquireDirClockWiseRelativeLayout;
    private RelativeLayout mInquireDirAntiClockWiseRelativeLayout;

    /**
     * Page counter starting at 1. Page 1 queries from thirty minutes before mAfter, and later
     * pages query from after the last departure.
     */
    private int mCurrentPageNumber;
    /**
     * Server's HasMore flag. It is the only thing that lets scrolling request another page, and
     * the local path never sets it.
     */
    private boolean mHasMore;
    /**
     * When false, a loading row is appended at the end of the list. It is set to !mHasMore after a
     * server page and to true after a local load.
     */
    private boolean mInitLoadData;
    /**
     * True while a load is in flight. It blocks loadMoreData and switchDir until the worker thread
     * clears it.
     */
    private boolean mLoadMoreing;
    /**
     * Static, so it is shared by every instance. It is true between onPause and the next onResume.
     */
    public static boolean mIsFinishActivity;
    private String mArea;

    /**
     * Looks up the views of the custom title layout, so it must run after setFeatureInt in
     * onCreate. It makes the right icon visible and routes both icons to one listener.
     */
    private void setTitlebar() {
        final TitleBarClickListener titleBarClickListener = new TitleBarClickListener();

        // left remote icon
        this.mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        this.mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);

        // title
        this.mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);

        // right remote icon
        this.mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
        this.mTitleRightIconImageView.setVisibility(View.VISIBLE);
        this.mTitleRightIconImageView.setOnClickListener(titleBarClickListener);
    }

    public void setTitleText(int rid) {
        this.mTitleTextView.setText(this.getResources().getString(rid));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
        // the custom title layout to take effect.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_station_inquire_result);
        mHandler = new Handler();

        mContext = this;
        // Default train type, kept only when the Intent has no KEY_OF_STATION. In that case
        // mStation stays null and mTrainDir stays 0.
        mTrainType = 1;
        mLastTrainDir = -1;
        mDescription = "";
        mIsSuccess = false;
        mStationName = "";

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
        setTitlebar();
        setTitleText(R.string.train_real_time_station);

        this.mDateTextView = (TextView) findViewById(R.id.TextViewDate);
        this.mTimeTextView = (TextView) findViewById(R.id.TextViewTime);
        this.mWeekTextView = (TextView) findViewById(R.id.TextViewWeek);

        mStationTextView = (TextView) findViewById(R.id.textViewStation);

        mInquireDirClockWiseRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutClockWise);
        mInquireDirAntiClockWiseRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutAntiClockWise);
        mTextViewClockWise = (TextView) findViewById(R.id.TextViewClockWise);

        // Snapshot of the application's train number types as an array, sized from the same list.
        mTrainNumberTypeCharSequence = WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainNumberTypeArrayList.toArray(new CharSequence[WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainNumberTypeArrayList.size()]);

        if (getIntent().hasExtra("KEY_OF_STATION")) {
            this.mStation = getIntent().getStringExtra("KEY_OF_STATION");
            StationInfo tmpStationInfo = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mStation);
            //set station name in textview
            this.mStationName = tmpStationInfo.getEnglishName();
            if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
                this.mStationName = tmpStationInfo.getChineseName();
            }else {
                this.mStationName = tmpStationInfo.getEnglishName();
            }
            mStationTextView.setText(mStationName);
            this.mTrainType = getIntent().getIntExtra("KEY_OF_TRAIN_TYPE", 0);
            this.mTrainDir = getIntent().getIntExtra("KEY_OF_TRAIN_DIR", 0);
            this.mArea = getIntent().getStringExtra("KEY_OF_STATION_AREA");
        }

        // Direction 1 shows the anti-clockwise label, and any other value shows clockwise.
        if(mTrainDir == 1){
            mTextViewClockWise.setText(R.string.anti_clockwise);
        }else{
            mTextViewClockWise.setText(R.string.clockwise);
        }

        this.mTrainInfo_AllDataList = new ArrayList<TrainInfo_AllDataItem>();
        this.mTrainInfoItemDataList = new ArrayList<TrainInfoItemData>();
        this.mItemTrainDataForStationList = new ArrayList<TrainDataForStation>();
        this.mLoadingItemData = new ProcessItem();
        this.mDataNotFoundItem = new DataNotFoundItem();

        mTrainAdapter = new TrainChooseFromStationByStationAdapter(this, mArea, mStationName);

        mTrainListView = (ListView) findViewById(R.id.ListViewTrain);
        mTrainListView.setAdapter(mTrainAdapter);
        // The scroll listener drives paging through loadMoreData.
        mTrainListView.setOnScrollListener(new DataListViewOnScrollListener());

        // Starts the first load, showing the loading row right away.
        initData();
    }

    /**
     * Runs on the worker thread after trains are loaded. It sends the train numbers of all loaded
     * items to TRTrainService and writes each returned DelayMinute into the matching item's time
     * note. It also records IsSuccess and Description when they are present.
     */
    private void getTrainCurrentStatus() {
        ArrayList<String> trains = new ArrayList<String>();

        for (int i = 0; i < mTrainInfo_AllDataList.size(); i++) {
            trains.add(mTrainInfo_AllDataList.get(i).getTrain());
        }

        String trainsJsonString = TRTrainService.getTrainsToJsonString(trains);

        JsonNode resultNode = TRTrainService.getTrainCurrentStatus(trainsJsonString);

        if(resultNode.has("Data")){
            try{
                JsonNode dataNode = resultNode.get("Data");
                if(dataNode.isArray()){
                    Iterator<JsonNode> ite = dataNode.elements();
                    while(ite.hasNext()){
                        try{
                            JsonNode jsonNode = ite.next();
                            // The if guards the whole loop, so JSON null elements are skipped. An
                            // element without "Train" or "DelayMinute" throws here and is dropped
                            // by the inner catch, and the remaining elements are still processed.
                            if(jsonNode != NullNode.instance)
                            for(int i = 0; i < mTrainInfo_AllDataList.size(); i++){
                                // Index i of trains matches index i of mTrainInfo_AllDataList
                                // because trains was built from that list in order. Every item
                                // with an equal train number gets the delay.
                                if(jsonNode.get("Train").asText().equals(trains.get(i))){
                                    // asInt(0) turns a numeric 5 into "5" and a non-numeric value
                                    // into "0".
                                    mTrainInfo_AllDataList.get(i).setTimeNote(String.valueOf(jsonNode.get("DelayMinute").asInt(0)));
                                }
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        if(resultNode.has("IsSuccess")){
            mIsSuccess = resultNode.get("IsSuccess").asBoolean();

        }

        if(resultNode.has("Description")){
            mDescription = resultNode.get("Description").asText();
        }
    }

    /**
     * Called on the main thread from onCreate and switchDir. It resets page 1, marks a load in
     * flight with the loading row showing, clears the trains and starts a fresh load.
     */
    private void initData() {
        mCurrentPageNumber = 1;
        mHasMore = false;
        mLoadMoreing = true;
        mInitLoadData = false;

        if(mTrainType == 0){
            mFilter = 1;
        }else if(mTrainType == 2){
            mFilter = 3;
        }else if(mTrainType == 1){
            mFilter = 2;
        }

        // mAfter keeps minute precision for queries, while mTime keeps seconds for the header.
        mAfter = ACUtility.getNowFormattedYYYYMMDDHHmmDateString();
        mTime = ACUtility.getNowFormattedYYYYMMDDHHmmssDateString();

        mTrainInfo_AllDataList.clear();
        // The trains were just cleared and mInitLoadData is false, so this shows only the loading
        // row and refreshes the header time before the background load starts.
        reloadDataListViewOnMainThreadProcess();
        reloadDataListViewOnBackGroundThread();
    }

    /**
     * Formats mTime in the Taiwan zone into a date, a time and a weekday in parentheses. It does
     * nothing when mTime is null or empty.
     */
    private void refreshTime() {
        if (!ACUtility.isNullOrEmptyString(mTime)) {
            String date = ACUtility.getFormatedDateYYYYMMDDHHmmssStringForTaiwanZone(mTime, "yyyy-MM-dd");
            String time = ACUtility.getFormatedDateYYYYMMDDHHmmssStringForTaiwanZone(mTime, "HH:mm:ss");
            String week = ACUtility.getFormatedDateYYYYMMDDHHmmssStringForTaiwanZone(mTime, "(EE)");
            UtilDebug.Log("StationInquireResultActivity", "reloadDataListViewOnMainThreadProcess mTime: " + mTime + ", date: " + date + ", time: " + time + ", week: " + week);
            mDateTextView.setText(date);
            mTimeTextView.setText(time);
            mWeekTextView.setText(week);
        }
    }

    /**
     * Start a background thread to reload the list of trains. The thread will then post
     * {@link #reloadDataListViewOnMainThread()} to safely update the UI.
     */
    private void reloadDataListViewOnBackGroundThread() {
            try{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // The online or local choice is made on each load. Both branches end
                            // by posting a main-thread refresh: the online one from
                            // listTrainsFromServer's finally block.
                            if (WELVEBEXApplication.getUserInfoSingletonInstance().isOnlineInquire()) {
                                // 串接後台
                                listTrainsFromServer();
                            } else {
                                // 串接本地
                                try {
                                    // The date part of mAfter plus the time thirty minutes
                                    // earlier. For example, 08:10 becomes the date with 07:40.
                                    String date = mAfter.split(" ")[0];
                                    String time = getThirtyMinsBefore(mAfter);
                                    String searchTime = date + " " + time;
                                    ArrayList<TrainDataForStation> tmpDataList = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
                                            .selectStationNearTrainV2(mStation, mTrainDir, searchTime, mFilter);
                                    transToViewDataList(tmpDataList);
                                    // A local load is a single page. mInitLoadData is true, so no
                                    // loading row appears, and mHasMore stays false, so scrolling
                                    // never asks for more.
                                    mInitLoadData = true;
                                    getTrainCurrentStatus();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Reached even when the local query throws, so the loading flag is
                                // released and the list refreshes with whatever was appended.
                                mLoadMoreing = false;
                                reloadDataListViewOnMainThread();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }).start();

            }catch(Exception e){
                e.printStackTrace();
            }
    }

    /**
     * Queries the database for today's trains from thirty minutes before the current clock time,
     * then fills each train's stations with selectTrainsIDProcessStation. It fetches delays when
     * trains were found and adds the not-found row when none were. It ends by posting a refresh.
     */
    private void reloadDataListViewOnBackGroundThreadProcess() {
        RealRailwayDBControlSingleton mRealRailwayDBControlSingleton = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
        String nowHHmmssStr = ACUtility.getNowDateHHmmss();
        long nowHHmmssLong = ACUtility.getMillisecondsByTimeFormatHHmm(nowHHmmssStr);
        long thirtymm = 1000 * 60 * 30;
        // Thirty minutes is 1,800,000 ms, so a clock time of 08:10 gives 07:40.
        long beforeNowThrityLong = nowHHmmssLong - thirtymm;
        String beforeNowThrityStr = ACUtility.getHHmmssDateString(ACUtility.getDateTimeStrForTimeInMillis(beforeNowThrityLong));

        mTrainInfo_AllDataList.addAll(mRealRailwayDBControlSingleton.selectTrainOfStation(mStation, mTrainDir, ACUtility.getNowDateyyyyMMdd(), beforeNowThrityStr, mTrainType));
        if (mTrainInfo_AllDataList.size() > 0) {
            for (int i = 0; i < mTrainInfo_AllDataList.size(); i++) {
                mRealRailwayDBControlSingleton.selectTrainsIDProcessStation(mTrainInfo_AllDataList.get(i));
            }

            getTrainCurrentStatus();
        } else {
            // The not-found row goes straight into the working list, so the next main-thread
            // refresh shows it in place of trains.
            mTrainInfoItemDataList.add(mDataNotFoundItem);
        }

        mInitLoadData = true;
        reloadDataListViewOnMainThread();
    }

    /**
     * Posts {@link #reloadDataListViewOnMainThreadProcess()} to {@link #mHandler} so the list is
     * updated on the main thread.
     */
    private void reloadDataListViewOnMainThread() {
            try{
                // mHandler was created in onCreate on the main thread, so its runnables run where
                // the adapter and views may be touched.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reloadDataListViewOnMainThreadProcess();
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }
    }

    /**
     * Rebuilds the adapter rows in this order: all accumulated trains, then the loading row if
     * loading isn't finished. The adapter gets a copy of these rows.
     */
    private void reloadDataListViewOnMainThreadProcess() {
        try{
            // The header time is refreshed only for page 1. A later page that updates mTime leaves
            // the header unchanged.
            if (mCurrentPageNumber == 1) {
                refreshTime();
            }

            if (mTrainInfo_AllDataList != null && mTrainInfo_AllDataList.size() > 0) {
                mTrainInfoItemDataList.addAll(mTrainInfo_AllDataList);
            }

            if (!mInitLoadData) {
                // For example, after a server page with HasMore true, mInitLoadData is false and
                // the list ends with the loading row.
                mTrainInfoItemDataList.add(mLoadingItemData);
            }

            if (mTrainInfoItemDataList != null) {
                // hand a copy to the adapter, since the working list is cleared below
                ArrayList<TrainInfoItemData> tmpTrainInfoItemDataList = new ArrayList<TrainInfoItemData>();
                tmpTrainInfoItemDataList.addAll(mTrainInfoItemDataList);
                mTrainInfoItemDataList.clear();

                mTrainAdapter.setTrainInfoItemDataList(tmpTrainInfoItemDataList);
                mTrainAdapter.notifyDataSetChanged();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The back key sets RESULT_OK with an Intent naming StationRealTimeFragment, then passes the
     * key on to the superclass's handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, StationRealTimeFragment.class);
                setResult(RESULT_OK, intent);
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    public TrainInfo_AllDataItem getSelectedData() {
        return mSelectedData;
    }

    public void setSelectedData(TrainInfo_AllDataItem selectedData) {
        this.mSelectedData = selectedData;
    }

    @Override
    protected void onResume(){
        super.onResume();

        mIsFinishActivity = false;
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Persists user info on each pause, including the direction choice made in switchDir.
        WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();

        mIsFinishActivity = true;
    }

    /**
     * Used for pages after the first. listTrainsFromServer does network work, so it runs on a new
     * thread.
     */
    private void listTrainsFromServerInBackground() {
        try{
            new Thread(new Runnable() {

                @Override
                public void run() {
                    listTrainsFromServer();
                }
            }).start();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Expects mAfter as "yyyy-MM-dd HH:mm" and returns only the time of day 30 minutes earlier,
     * but not before 00:00 of that day. For example, "2024-05-01 08:10" gives the 07:40 time and
     * "2024-05-01 00:10" gives 00:00.
     */
    private String getThirtyMinsBefore(String after) {
        long nowHHmmssLong = ACUtility.getMillisecondsByDateFormatYYYYMMDDHHmm(after);
        long thirtymm = 1000 * 60 * 30;
        long beforeNowThrityLong = Math.max(nowHHmmssLong - thirtymm, ACUtility.getMillisecondsByDateFormatYYYYMMDD(after.split(" ")[0]));
        // Only the time of day is returned. The local path joins it back to the date from mAfter,
        // and the server's page 1 query sends it alone.
        String beforeNowThrityStr = ACUtility.getHHmmssDateString(ACUtility.getDateTimeStrForTimeInMillis(beforeNowThrityLong));
        return beforeNowThrityStr;
    }

    /**
     * Worker-thread fetch of one server page. On Status 0 it parses "Data" and updates mTime and
     * mHasMore, and otherwise it shows a toast on the UI thread. The finally block always runs to
     * replace the raw list, append the converted new records, clear the loading flag and post a
     * refresh.
     */
    private void listTrainsFromServer() {
        ArrayList<TrainDataForStation> tmpDataList = new ArrayList<TrainDataForStation>();
        ArrayList<TrainDataForStation> tmpOriginDataList = new ArrayList<TrainDataForStation>();
        JsonObject jsonObject;
        String depTime;

            try {
                if (mCurrentPageNumber == 1) {
                    jsonObject = V2Service.ListTrains(mStation, mTrainDir, getThirtyMinsBefore(mAfter), mFilter);
                } else {
                    // Needs at least one earlier record. With an empty list, get(-1) throws, the
                    // catch logs it, and the finally block installs an empty list.
                    depTime = mItemTrainDataForStationList.get(mItemTrainDataForStationList.size() - 1).getDepTime();
                    // Today's date is joined to the last departure and one minute (60000 ms) is
                    // added. For example, a last departure of 09:25 makes mAfter today at 09:26.
                    mAfter = ACUtility.getDateTimeYYYYMMDDHHMMStrForTimeInMillis(ACUtility.getMillisecondsByDateFormatYYYYMMDDHHmm(ACUtility.getNowFormattedYYYYMMDDDateString() + " " + depTime) + 60000L);
                    jsonObject = V2Service.ListTrains(mStation, mTrainDir, mAfter ,mFilter);
                    // Earlier pages are carried forward so mItemTrainDataForStationList keeps
                    // every raw record.
                    tmpDataList.addAll(mItemTrainDataForStationList);
                }
                UtilDebug.Log("StationInquireResultActivity", "mAfter: " + mAfter);
                // Only Status 0 counts as success. On any other status, or a missing one, mHasMore
                // keeps its previous value.
                if (jsonObject.has("Status") && jsonObject.get("Status").getAsInt() == 0) {
                    tmpOriginDataList.addAll(TrainDataForStation.parseDataFromJsonArrayNodes(jsonObject.get("Data").getAsJsonArray()));
                    tmpDataList.addAll(tmpOriginDataList);
                    if (jsonObject.has("Time")) {
                        mTime = jsonObject.get("Time").getAsString();
                        UtilDebug.Log("StationInquireResultActivity", "jsonObject.has this.mTime: " + mTime);
                    }
                    if (jsonObject.has("HasMore") && jsonObject.get("HasMore").getAsBoolean()) {
                        mHasMore = true;
                    } else {
                        mHasMore = false;
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(StationInquireResultActivity.this, R.string.connection_exception, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // If more pages remain, the loading row stays at the end of the list. After the
                // last page, no loading row is added.
                mInitLoadData = mHasMore ? false : true;
                this.mItemTrainDataForStationList = tmpDataList;
                // Only this page's records are converted, because mTrainInfo_AllDataList already
                // holds the earlier pages.
                transToViewDataList(tmpOriginDataList);
                mLoadMoreing = false;
                reloadDataListViewOnMainThread();
            }
    }



    /**
     * Wraps each raw record in a TrainInfo_AllDataItem and appends it to mTrainInfo_AllDataList.
     * An empty input appends nothing.
     */
    private void  transToViewDataList (ArrayList<TrainDataForStation> tmpDataList) {
        ArrayList<TrainInfo_AllDataItem> dataList = new ArrayList<TrainInfo_AllDataItem>();
        TrainInfo_AllDataItem data;
        for (TrainDataForStation trainDataForStation : tmpDataList) {
            data = new TrainInfo_AllDataItem(trainDataForStation);
            dataList.add(data);
        }
        mTrainInfo_AllDataList.addAll(dataList);
    }

    private void loadMoreData() {
        // The outer check skips the lock in the common case. The repeated check inside the lock
        // stops two calls from both starting a page.
        if( !mLoadMoreing ){
            synchronized (this) {
                try{
                    if( !mLoadMoreing ){
                            mLoadMoreing = true;
                            // The counter is raised before the fetch because listTrainsFromServer
                            // branches on it to pick the query start.
                            ++mCurrentPageNumber;
                            listTrainsFromServerInBackground();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    private void switchDir() {
        // Ignored while a load runs, because an in-flight load would otherwise append trains for
        // the old direction after initData clears the list.
        if (mLoadMoreing) {
            return;
        }
        if(mTrainDir == 1){
            mTrainDir = 0;
            // Stores the choice in user info, which onPause saves.
            WELVEBEXApplication.getUserInfoSingletonInstance().setStationRealTimeSelectedIsClockwise(true);
            mTextViewClockWise.setText(R.string.clockwise);
        }else{
            mTrainDir = 1;
            WELVEBEXApplication.getUserInfoSingletonInstance().setStationRealTimeSelectedIsClockwise(false);
            mTextViewClockWise.setText(R.string.anti_clockwise);
        }
        initData();
    }

    /**
     * Marks when the last row is visible and, once scrolling stops there, asks for the next page
     * if the server reported more. For example, a first visible row of 10 plus 5 visible rows
     * equals a total of 15, so the last row is visible.
     */
    private class DataListViewOnScrollListener implements AbsListView.OnScrollListener {

        private boolean mInLast;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                mInLast = true;
            }else{
                mInLast = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            try{
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mInLast
                        && mHasMore) {
                        loadMoreData();
                        // Reset after a request, so no further request is made until onScroll sees
                        // the last row again.
                        mInLast = false;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The left icon closes the screen with RESULT_OK, and the right icon toggles the direction.
     */
    private class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.titleLeftIconImageView:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.titleRightIconImageView:
                    switchDir();
                    break;
                default:
                    break;
            }
        }
    }
}
