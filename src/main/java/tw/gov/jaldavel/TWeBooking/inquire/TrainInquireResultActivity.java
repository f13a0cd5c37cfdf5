/*
 * Shows the live status of one train chosen on an earlier screen, which arrives as a parcelable
 * extra. onCreate starts two background fetches. One is the V2 status call, which turns the trip's
 * stop list into rows marked passed, current or upcoming and fills the status list behind a
 * progress dialog. The other puts the selected train into a summary list, then asks the older
 * status call for its delay and writes that into the train's time note. Worker threads fetch and
 * write the shared lists, and each hands the list refresh to the main thread through mHandler or
 * runOnUiThread.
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
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.fragment.StationRealTimeFragment;
import tw.gov.jaldavel.TWeBooking.train.adapter.TrainChooseFromStationByTrainAdapter;
import tw.gov.jaldavel.TWeBooking.train.adapter.TrainCurrentStatusAdapter;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.ProcessItem;
import tw.gov.jaldavel.TWeBooking.train.data.TrainCurrentStatusV2Data;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfoItemData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;

public class TrainInquireResultActivity extends EVERY8DECPBaseActivity {
    /**
     * Train parsed from the KEY_OF_SELECTED_DATA extra; both background loads read its train
     * number.
     */
    private TrainInfo_AllDataItem mSelectedData;
    private ListView mTrainListView;


    private ListView mListViewTrainCurrentStatus;
    private TrainCurrentStatusAdapter mTrainCurrentStatusAdapter;
    /**
     * Filled row by row on the V2 worker thread, and handed to the adapter only after that thread
     * has finished parsing.
     */
    private ArrayList<TrainCurrentStatusV2Data>mTrainCurrentStatusV2DataList;


    private int mTrainDir;
    private Handler mHandler;
    private Context mContext;
    private TrainChooseFromStationByTrainAdapter mTrainAdapter;
    private ArrayList<TrainInfo_AllDataItem> mTrainInfo_AllDataList;
    private ProcessItem mLoadingItemData;
    private TextView mTextViewDepStation;
    private TextView mTextViewArrStation;
    private int mTrainType;
    /**
     * Stays false until the summary load has added its data; while false, every summary refresh
     * appends the loading row.
     */
    private boolean mInitLoadData;
    private String mStation, mArea;

    private TextView mTitleTextView;
    private ImageView mTitleLeftIconImageView;
    /**
     * Zero-based index of the row matching the train's reported current station, as set during V2
     * parsing; the scroll listener centres the list on it.
     */
    private int currentStationNum;
    /**
     * Set after the first scroll check that sees rows, so the automatic scroll happens at most
     * once.
     */
    private boolean isChangeScroll;
    /**
     * Filled from the IsSuccess and Description fields of the last older-status response.
     */
    private boolean mIsSuccess;
    private String mDescription;

    /**
     * Static, so it is one flag for the whole process: true while this screen is paused and false
     * while it is resumed.
     */
    public static boolean mIsFinishActivity;

    private CharSequence[] mTrainNumberTypeCharSequence;
    private ProgressDialog mProgressDialog;

    /**
     * The looked-up views belong to the custom title layout, so this must run after setFeatureInt
     * has installed window_title_bar_return.
     */
    private void setTitlebar() {
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
        mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
        mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
    }

    public void setTitleText(int rid) {
        mTitleTextView.setText(getResources().getString(rid));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before any content view is set, which is why this
        // comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_train_inquire_result);


        mHandler = new Handler();
        mContext = this;
        mTrainType = 1;
        mInitLoadData = false;
        mIsSuccess = false;
        mDescription = "";
        isChangeScroll = false;

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(this.getString(R.string.please_wait));



        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.window_title_bar_return);
        setTitlebar();
        setTitleText(R.string.train_real_time_train);

        // Copies the application-wide train number type list into an array sized to match.
        mTrainNumberTypeCharSequence = WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainNumberTypeArrayList.toArray(new CharSequence[WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainNumberTypeArrayList.size()]);

        // Only a launch that carries a selected train gets the by-train-number layout and the V2
        // status load.
        if (getIntent().hasExtra("KEY_OF_SELECTED_DATA")) {
            this.mSelectedData = getIntent().getParcelableExtra("KEY_OF_SELECTED_DATA");
            // Replaces the layout set above, so the later findViewById calls for ListViewTrain and
            // the station labels search this layout.
            setContentView(R.layout.activity_train_inquire_result_by_trainnumber);

            mTrainCurrentStatusV2DataList = new ArrayList<>();
            mTrainCurrentStatusAdapter = new TrainCurrentStatusAdapter(this);
            mListViewTrainCurrentStatus = (ListView)findViewById(R.id.ListViewTrainCurrentStatus);
            // The listener is attached before any rows exist, and it ignores scroll callbacks
            // until the adapter has items.
            mListViewTrainCurrentStatus.setOnScrollListener(new TrainInquireResultActivity.currentStatusScrollListener());
            mListViewTrainCurrentStatus.setAdapter(mTrainCurrentStatusAdapter);

            mProgressDialog.show();
            loadProcessCurrentStatusOnBackGroundThread();
        }

        mTrainInfo_AllDataList = new ArrayList<>();
        mLoadingItemData = new ProcessItem();
        // initData posts its first refresh through mHandler, so that refresh runs after onCreate
        // returns, when mTrainAdapter below has been assigned.
        initData();



        this.mTrainAdapter = new TrainChooseFromStationByTrainAdapter(this);
        this.mTextViewDepStation = (TextView) this.findViewById(R.id.textViewDepStation);
        this.mTextViewArrStation = (TextView) this.findViewById(R.id.textViewArrStation);


        this.mTrainListView = (ListView) this.findViewById(R.id.ListViewTrain);
        this.mTrainListView.setAdapter(this.mTrainAdapter);


    }

    /**
     * Resets the summary list to its loading state, shows that at once, and starts the background
     * fill.
     */
    private void initData() {
        mInitLoadData = false;
        mTrainInfo_AllDataList.clear();
        this.reloadDataListViewOnMainThread();
        this.reloadDataListViewOnBackGroundThread();
    }

    /**
     * Runs on a worker thread. It sends every train number in the summary list to the older status
     * call. For each non-null element of Data whose Train matches an entry, it stores DelayMinute
     * as that train's time note, using 0 when the field cannot be read as a number. A response of
     * Train "123" with DelayMinute 5 gives train 123 the note "5".
     */
    private void getTrainCurrentStatus() {


        ArrayList<String> trains = new ArrayList<>();

        // Built once before the call, so index i of trains lines up with index i of the summary
        // list when matches are written back.
        for(int i = 0; i < mTrainInfo_AllDataList.size(); i++) {
            trains.add(mTrainInfo_AllDataList.get(i).getTrain());
        }

        String trainsJsonString = TRTrainService.getTrainsToJsonString(trains);

        com.fasterxml.jackson.databind.JsonNode resultNode = TRTrainService.getTrainCurrentStatus(trainsJsonString);

        if (resultNode.has("Data")) {

            try


            {
                com.fasterxml.jackson.databind.JsonNode dataNode = resultNode.get("Data");
                if (dataNode.isArray()) {

                    Iterator<JsonNode> ite = dataNode.elements();

                    while(ite.hasNext()) {
                        // Each element has its own catch, so one malformed element is logged and
                        // the rest are still applied.
                        try {
                            JsonNode jsonNode = ite.next();

                            if (jsonNode != com.fasterxml.jackson.databind.node.NullNode.getInstance()) {


                                // Store the delay minutes of each matching train as its time note
                                for(int i = 0; i < mTrainInfo_AllDataList.size(); i++) {

                                    if (jsonNode.get("Train").asText().equals(trains.get(i))) {
                                        mTrainInfo_AllDataList.get(i).setTimeNote(String.valueOf(jsonNode.get("DelayMinute").asInt(0)));
                                    }
                                }

                            }
                        }
                        catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        if (resultNode.has("IsSuccess")) {
            mIsSuccess = resultNode.get("IsSuccess").asBoolean();
        }

        if (resultNode.has("Description")) {
            mDescription = resultNode.get("Description").asText();
        }

    }



    /**
     * Starts one worker thread for the summary load, and logs any failure instead of letting it
     * reach the caller.
     */
    private void reloadDataListViewOnBackGroundThread() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        reloadDataListViewOnBackGroundThreadProcess();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the refresh to mHandler's thread, so a worker thread can call this and the adapter is
     * still only touched on the main thread.
     */
    private void reloadDataListViewOnMainThread() {
        try {
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    reloadDataListViewOnMainThreadProcess();
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new list for the adapter each time: the loaded trains, then the loading row while
     * mInitLoadData is false.
     */
    private void reloadDataListViewOnMainThreadProcess() {
        try {

            ArrayList<TrainInfoItemData> mTrainInfoItemDataList = new ArrayList<>();


            if ((this.mTrainInfo_AllDataList != null)
                    && (this.mTrainInfo_AllDataList.size() > 0)) {
                mTrainInfoItemDataList.addAll(this.mTrainInfo_AllDataList);
            }

            // Show a loading row until the background load has finished
            if (!mInitLoadData) {
                mTrainInfoItemDataList.add(this.mLoadingItemData);
            }

            // With loading finished and no trains, the list is empty and the adapter keeps
            // whatever it showed before.
            if ((mTrainInfoItemDataList != null)
                    && (mTrainInfoItemDataList.size() > 0)) {

                this.mTrainAdapter.setTrainInfoItemDataList(mTrainInfoItemDataList);
                this.mTrainAdapter.notifyDataSetChanged();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the worker started by initData. It starts the delay lookup on yet another thread and
     * does not wait for it, so the summary list first appears without delays. A second refresh
     * follows when the lookup ends.
     */
    private void reloadDataListViewOnBackGroundThreadProcess() {
        // Called only for its effect; the returned instance is not kept.
        WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();






        mTrainInfo_AllDataList.add(this.mSelectedData);

        loadTrainCurrentStatusOnBackGroundThreadProcess();

        // Set before the delay lookup has finished, so the refresh that follows drops the loading
        // row straight away.
        mInitLoadData = true;

        this.reloadDataListViewOnMainThread();

    }

    /**
     * Fetches delays off the main thread, then posts another summary refresh so the new time notes
     * appear.
     */
    private void loadTrainCurrentStatusOnBackGroundThreadProcess() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getTrainCurrentStatus();
                        reloadDataListViewOnMainThread();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key sets a RESULT_OK result before the default handling closes the screen;
        // the title bar's back icon does not.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(this, StationRealTimeFragment.class);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }


    public TrainInfo_AllDataItem getSelectedData() {
        return this.mSelectedData;
    }

    public void setSelectedData(TrainInfo_AllDataItem selectedData) {
        this.mSelectedData = selectedData;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mIsFinishActivity = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mIsFinishActivity = true;
    }

    /**
     * The V2 fetch runs on its own thread, and the adapter update is posted to the main thread
     * only after parsing has finished.
     */
    private void loadProcessCurrentStatusOnBackGroundThread() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                            getTrainCurrentStatusV2();
                            loadProcessCurrentStatusOnMainThread();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadProcessCurrentStatusOnMainThread() {
        try {
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadProcessCurrentStatusOnMainThreadProcess();
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On the main thread it shows the parsed rows, or a no-data toast when none were produced. The
     * progress dialog opened in onCreate is closed in every case.
     */
    private void loadProcessCurrentStatusOnMainThreadProcess() {
            if (mSelectedData != null) {
                if (mTrainCurrentStatusV2DataList != null && mTrainCurrentStatusV2DataList.size() > 0) {
                    this.mTrainCurrentStatusAdapter.setData(mTrainCurrentStatusV2DataList);
                    this.mTrainCurrentStatusAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(this, R.string.tc_no_data_for_query, Toast.LENGTH_SHORT).show();
                }
            }

        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }

    }

    /**
     * Runs on a worker thread and asks for the one selected train. Only a response with IsSuccess
     * true and a Data field is parsed. Any other response shows a connection toast on the UI
     * thread, and the status list stays empty.
     */
    private void getTrainCurrentStatusV2() {

        ArrayList<String> trains = new ArrayList<String>();
        trains.add(mSelectedData.getTrain());

        String trainsJsonString = TRTrainService.getTrainsToJsonString(trains);

        com.fasterxml.jackson.databind.JsonNode resultNode = TRTrainService.getTrainCurrentStatusV2(trainsJsonString);

        try {
            if (resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)
                    && resultNode.has("Data")) {

                    JsonNode dataNode = resultNode.get("Data");

                    if (dataNode.isArray()) {

                        Iterator<JsonNode> ite = dataNode.elements();

                        while(ite.hasNext()) {
                            JsonNode jsonNode = ite.next();

                                if (jsonNode != com.fasterxml.jackson.databind.node.NullNode.getInstance()) {

                                    // DelayMinute falls back to 0 when it cannot be read as a
                                    // number.
                                    String carClass = jsonNode.get("CarClass").asText();
                                    String currentStation = jsonNode.get("CurrentStation").asText();
                                    int delayMinute = jsonNode.get("DelayMinute").asInt(0);
                                    JsonNode overStationNode = jsonNode.get("OverStationList");
                                    // Names of stations the train has already passed, used below
                                    // to label earlier stops.
                                    ArrayList<String> overStation = new ArrayList<>();
                                    if (overStationNode.isArray()) {
                                        Iterator<JsonNode> it = overStationNode.elements();
                                        while (it.hasNext()) {
                                            overStation.add(it.next().asText());
                                        }
                                    }
                                    JsonNode tripInfoNode = jsonNode.get("TripInfo");
                                    // Counts stops from 1, so on the last stop it equals
                                    // tripInfoNode.size().
                                    int stationCount = 0;
                                    if (tripInfoNode.isArray()) {
                                        Iterator<JsonNode> it = tripInfoNode.elements();

                                        while (it.hasNext()) {

                                            stationCount++;

                                            TrainCurrentStatusV2Data currentStatusV2Data = new TrainCurrentStatusV2Data();

                                            // {Station},{ArrTime},{DepTime}
                                            String[] tripInfoArr = it.next().asText().split(",", -1);

                                            String station = tripInfoArr[0];
                                            currentStatusV2Data.setStation(station);
                                            currentStatusV2Data.setArrTime(tripInfoArr[1]);
                                            currentStatusV2Data.setDepTime(tripInfoArr[2]);

                                            // The current stop is matched ignoring case and
                                            // carries the real delay and car class. The
                                            // passed-station check below is case-sensitive.
                                            if (station.equalsIgnoreCase(currentStation)){
                                                currentStatusV2Data.setDelayMinute(delayMinute);
                                                currentStatusV2Data.setCarClass(carClass);
                                                // With five stops and the current station third,
                                                // stationCount is 3 here, so the index stored is 2.
                                                currentStationNum = stationCount -1;
                                            }else {
                                                // Stops other than the current one are labelled
                                                // arrived if they appear in OverStationList, and
                                                // next stop otherwise.
                                                if (overStation.contains(station)){
                                                    currentStatusV2Data.setCarClass("status_arrived");
                                                }else {
                                                    currentStatusV2Data.setCarClass("status_nextstop");
                                                }
                                            }
                                            mTrainCurrentStatusV2DataList.add(currentStatusV2Data);

                                            // The first and last stops are given to the adapter as
                                            // the trip's end points.
                                            if (stationCount==1){
                                                mTrainCurrentStatusAdapter.setFirstStation(station);
                                            }else if(stationCount==tripInfoNode.size()){
                                                mTrainCurrentStatusAdapter.setEndStation(station);
                                            }
                                        }
                                    }
                                }
                        }

                    }
            }
            else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(TrainInquireResultActivity.this, R.string.connection_exception, Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Handles taps in the custom title bar; the left icon closes the screen.
     */
    private class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.titleLeftIconImageView:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    // Scrolls once so that the train's current station is near the middle of the list
    private class currentStatusScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Waits for a callback with rows present, decides once, and then sets the flag so
            // later scrolls never move the list again.
            if (!isChangeScroll && totalItemCount!=0){
                // Jumps only when the last visible row is at or above the current station. Say
                // rows 0–5 are visible and the station is row 8: 0+6-1=5 is at most 8, so the
                // selection goes to 8-6/2=5. If the station is already on screen, for example row
                // 2, the list stays where it is.
                if (firstVisibleItem + visibleItemCount - 1 <= currentStationNum){
                    mListViewTrainCurrentStatus.setSelection(currentStationNum - visibleItemCount / 2);
                }
                isChangeScroll = true;
            }

        }
    }
}
