/*
 * Shows the locally stored ticket history in a list and lets the user refresh it against the
 * server. Rows are read from the application's railway database singleton on worker threads into
 * the shared mDataList. They reach the adapter through reFreshView, which copies the list on the
 * UI thread. Tapping a row opens a per-ticket dialog whose callback reloads the rows, and the
 * title icon refreshes bookings in a fixed date window and reports the outcome through
 * mDescription. When the fragment arguments carry ticket data, a credit-card module check runs
 * first and may open the terms-of-service screen.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Calendar;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.creditcard.TermOfServiceActivity;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.ConfirmDialog;
import tw.gov.jaldavel.TWeBooking.dialog.TicketHistoryDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.train.adapter.MyTicketsAdapter;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.TicketSeatsDetail;

public class MyTicketsFragement extends EVERY8DECPBaseFragement {
    private ListView mListView;
    private ArrayList<TicketHistoryData> mDataList = new ArrayList<TicketHistoryData>();
    private MyTicketsAdapter ticketAdapter;
    private Context mContext;
    private Handler mHandler;
    /**
     * Paging window for selectPageTicketHistory: mStart begins each read, mEnd ends it, and
     * mTotalCount is the row count read in runDataInBackGround. mEnd starts at 4 and is raised to
     * the count when the count is larger.
     */
    private int mStart = 0, mEnd = 4, mTotalCount = 0;
    private TicketHistoryData mTicketHistoryData;
    private ProgressDialog mProgressDialog;
    /**
     * Keeps the scroll listener from starting a second page load; reLoadDataFromDB sets it and the
     * runnable posted by reFreshView clears it on the UI thread.
     */
    private boolean isLoading = false;
    private boolean mIsAvailable;
    private boolean mIsSuccess;
    /**
     * Message text for the next CollectSuccessDialog. The module check, the refresh flow and the
     * ticket dialog callback all write it, so it must be set before showErrorDialog runs.
     */
    private String mDescription;
    /**
     * Bounds of the refresh window, set by showUpdateHistoryConfirmDialog and read by
     * getUpdateHistoryInfoFromServer, so the confirm dialog has to run first.
     */
    private Calendar mBeforeCal, mAfterCal;
    private ImageView mTitleRightIconImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here on the main thread so that runnables posted through it from worker threads
        // run on the main thread; loadArguments may start such a worker right after this.
        mHandler = new Handler();
        loadArguments();
        return inflater.inflate(R.layout.my_tickets_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // The list and the title icon are looked up in the activity's view hierarchy, not in the
        // inflated fragment view, so the activity layout must already contain them.
        mListView = (ListView)getActivity().findViewById(R.id.listivew);
        ticketAdapter = new MyTicketsAdapter(mContext);

        mIsAvailable = false;
        mIsSuccess = false;


        mListView.setAdapter(ticketAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnScrollListener(mScrollListener);

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.please_wait));

        // The spinner is shown only when ticket data was read, which matches the case where
        // loadArguments() started the card check that later dismisses it.
        if ( null!=mTicketHistoryData )
        {
            mProgressDialog.show();
        }

        mTitleRightIconImageView = (ImageView) getActivity().findViewById(R.id.titleRightIconImageView);
        mTitleRightIconImageView.setVisibility(View.VISIBLE);
        mTitleRightIconImageView.setOnClickListener(mOnClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The title icon belongs to the activity, so it is hidden while this fragment is paused
        // and shown again in onResume.
        mTitleRightIconImageView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mTitleRightIconImageView.setVisibility(View.VISIBLE);

        // Each resume reloads from the first row, so returning from another screen shows the
        // current database contents.
        mStart = 0;
        runDataInBackGround();
    }

    private void loadArguments()
    {
        Bundle arguments = getArguments();
        if ( null!=arguments )
        {
            mTicketHistoryData = arguments.getParcelable("KEY_OF_TICKETHISTORYDATA");
            // Clearing the bundle removes the ticket entry, so a later onCreateView finds no
            // ticket data and does not repeat the card check and navigation.
            arguments.clear();

            if ( null!=mTicketHistoryData )
            {
                CheckCreditCarAvalibaleAndGoToNextActivityOnBackGroundThread();
            }
        }
    }

    /**
     * Runs the network check off the main thread; the result is handed back through mHandler,
     * which onCreateView creates before this thread is started.
     */
    private void CheckCreditCarAvalibaleAndGoToNextActivityOnBackGroundThread()
    {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (IsCreditCardModuleAvailable()) {
                            goToNextActivityOnMainThread();
                        } else {
                            closeProgressDialogOnMainThread();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            thread.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToNextActivityOnMainThread() {
        try
        {
            // Posting to mHandler moves the spinner dismissal and the activity start onto the main
            // thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mProgressDialog.isShowing())
                    {
                        mProgressDialog.dismiss();
                    }

                    Intent intent = new Intent(getActivity(), TermOfServiceActivity.class);
                    intent.putExtra("KEY_OF_TICKETHISTORYDATA", mTicketHistoryData);

                    // Because startActivityForResult is called on the activity, the result with
                    // request code 130 is delivered to the activity rather than to this fragment.
                    getActivity().startActivityForResult(intent, 130);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void closeProgressDialogOnMainThread()
    {
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean IsCreditCardModuleAvailable()
    {
        // The locale string is turned into a dash form before it is sent with the module name; for
        // example zh_TW becomes zh-TW.
        String lang = LanguageUtility.getLocale().toString().replace("_", "-");
        String module_version = "CTCB_1";
        JsonNode resultNode = TRTrainService.checkCreditCardModuleAvailable(lang, module_version);
        // Reset first so that a failed call or a missing success flag makes the method return
        // false.
        mIsAvailable = false;

        // The flag is read with asBoolean(false), so a missing flag or one Jackson cannot read as
        // true counts as failure, and IsAvailable and Description are then ignored.
        if (NullNode.instance != resultNode && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false))
        {
            mIsSuccess = resultNode.get("IsSuccess").asBoolean();
            if ( resultNode.has("IsAvailable") )
            {
                mIsAvailable = resultNode.get("IsAvailable").asBoolean();
            }
            if ( resultNode.has("Description") )
            {
                mDescription = resultNode.get("Description").asText();
            }
        }

        return mIsAvailable;
    }

    private void runDataInBackGround() {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The count drives paging. For example, with 7 stored tickets mEnd grows from
                    // 4 to 7, and with 3 it stays 4, so after this step mEnd is never below
                    // mTotalCount.
                    mTotalCount = WELVEBEXApplication.getRailwayDBControlSingletonInstance().selectTicketHistoryCount();
                    if (mEnd < mTotalCount) {
                        mEnd = mTotalCount;
                    }
                    // Loading and refreshing run in order on this worker thread, so the adapter
                    // gets the list only after the seat counts are filled in.
                    LoadDataFromDB();
                    reFreshView();
                }
            });

            thread.start();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void reLoadDataInBackGround()
    {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The placeholder row is added and shown before the database read, so the
                    // loading row is visible while the next page is fetched.
                    setLoadingItem();

                    reLoadDataFromDB();
                }
            });
            thread.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoadTotalDataFromDb()
    {
        // Reads from row 0 to the current mEnd, so every row already paged in is reloaded. Each
        // ticket's seat-detail count is then stored as its pay ticket number.
        mDataList = WELVEBEXApplication.getRailwayDBControlSingletonInstance().selectPageTicketHistory(0, mEnd);
        mDataList = TicketHistoryData.getTickrtHistoryViewType(mDataList);

        for(int i=0; i < mDataList.size(); i++)
        {
            ArrayList<TicketSeatsDetail> mTicketSeatsDetailList =  WELVEBEXApplication.getRailwayDBControlSingletonInstance().selectTicketSeatsDetailByTicketID(mDataList.get(i).getTicketID());
            mDataList.get(i).setPayTicket(mTicketSeatsDetailList.size());
        }
    }

    private void LoadDataFromDB() {
        // Same steps as LoadTotalDataFromDb, but the read starts at mStart, which onResume sets to
        // 0.
        mDataList = WELVEBEXApplication.getRailwayDBControlSingletonInstance().selectPageTicketHistory(mStart, mEnd);
        mDataList = TicketHistoryData.getTickrtHistoryViewType(mDataList);

        for(int i=0; i < mDataList.size(); i++)
        {
            ArrayList<TicketSeatsDetail> mTicketSeatsDetailList =  WELVEBEXApplication.getRailwayDBControlSingletonInstance().selectTicketSeatsDetailByTicketID(mDataList.get(i).getTicketID());
            mDataList.get(i).setPayTicket(mTicketSeatsDetailList.size());
        }
    }

    private void reLoadDataFromDB() {
        try {
            // Moves the window forward by ten rows and caps it at the count. For example, mEnd 4
            // with 9 stored tickets reads from 4 to 9, and a further call would read from 9 to 9.
            mStart = mEnd;
            mEnd = mEnd + 10;
            if (mEnd > mTotalCount) {
                mEnd = mTotalCount;
            }
            // drop the loading placeholder row added by setLoadingItem()
            mDataList.remove(mDataList.size() - 1);
            ArrayList<TicketHistoryData> tmpDataList = new ArrayList<TicketHistoryData>();
            tmpDataList = WELVEBEXApplication.getRailwayDBControlSingletonInstance().selectPageTicketHistory(mStart, mEnd);
            mDataList.addAll(tmpDataList);

            mDataList = TicketHistoryData.getTickrtHistoryViewType(mDataList);
            // isLoading stays true until the UI thread runs the runnable posted by reFreshView, so
            // a scroll that settles in the meantime does not start another load.
            isLoading = true;
            reFreshView();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLoadingItem() {
        // This empty entry with view type 3 is the placeholder that reLoadDataFromDB removes as
        // the last element, so nothing may be appended to mDataList between the two steps.
        TicketHistoryData tmpTicketHistoryData = new TicketHistoryData();
        tmpTicketHistoryData.setViewType(3);
        mDataList.add(tmpTicketHistoryData);
        mDataList = TicketHistoryData.getTickrtHistoryViewType(mDataList);

        reFreshView();
    }

    private void reFreshView()
    {
        // Skipped when the fragment has no activity, because the update must be posted through the
        // activity's runOnUiThread.
        if (null!=getActivity()) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter gets a copy, so later changes to mDataList from worker
                        // threads do not alter the rows it shows until the next refresh.
                        ArrayList<TicketHistoryData> tmpDataList = new ArrayList<TicketHistoryData>(mDataList);
                        ticketAdapter.setData(tmpDataList);
                        isLoading = false;
                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showCancelTicketDialog(TicketHistoryData tmpData)
    {
        TicketHistoryDialog dialog = new TicketHistoryDialog(getActivity(), tmpData, new TicketHistoryDialog.SelectDialogListener() {
            @Override
            public void onDialogClick(final Boolean isSuccess, final String description) {

                if (null!=getActivity()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSuccess) {
                                // A successful dialog action reloads every row already paged in,
                                // so the changed ticket shows its new state. Unlike reFreshView,
                                // this path hands mDataList itself to the adapter and notifies it
                                // directly.
                                LoadTotalDataFromDb();
                                mDescription = description;

                                // Only a description equal to this fixed text adds the
                                // single-booking success message; any other success text just
                                // updates the list.
                                if (mDescription.equalsIgnoreCase("更新訂票記錄成功")) {
                                    showRefreshSuccessDialog(mContext.getResources().getString(R.string.Refresh_Single_Booking_Success));
                                }

                                ticketAdapter.setData(mDataList);
                                ticketAdapter.notifyDataSetChanged();


                            } else {

                                // The failure text is stored in mDescription because
                                // showErrorDialog reads it from there.
                                mDescription = description;
                                showErrorDialogOnUiThread();
                            }
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    private void showErrorDialogOnUiThread()
    {
        try {

            // If the fragment has no activity, the exception from this call is caught and printed,
            // and no dialog appears.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    showErrorDialog();

                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorDialog() {
        // Shows whatever mDescription holds, which may be a success or a failure text depending on
        // the caller.
        CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext, mDescription);
        collectSuccessDialog.show();
    }

    private void showRefreshSuccessDialog(String des) {
        CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext, des);
        collectSuccessDialog.show();
    }

    private void showUpdateHistoryConfirmDialog()
    {
        // The window runs from ten days before today to twenty days after it, and Calendar.add
        // carries the change across month and year boundaries.
        mBeforeCal = Calendar.getInstance();
        mBeforeCal.add(Calendar.DAY_OF_YEAR, -10);

        mAfterCal = Calendar.getInstance();
        mAfterCal.add(Calendar.DAY_OF_YEAR, 20);

        ConfirmDialog comfirmDialog = new ConfirmDialog(mContext, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onDialogClick(int id) {

                if (id == 1) {
                    // Button id 1 starts the refresh. The new spinner is indeterminate and cannot
                    // be cancelled, and it replaces the one held in mProgressDialog, so
                    // closeProgressDialogOnMainThread dismisses this one.
                    mProgressDialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.please_wait), true, false);
                    getUpdateHistoryInBackGround();
                }
            }
        });

        // Calendar.MONTH is zero-based, hence the plus one; a MONTH of 0 prints as 01.
        String beforeDepartureDate = String.format("%d/%02d/%02d", mBeforeCal.get(Calendar.YEAR), mBeforeCal.get(Calendar.MONTH) + 1, mBeforeCal.get(Calendar.DAY_OF_MONTH));
        String afterDepartureDate = String.format("%d/%02d/%02d", mAfterCal.get(Calendar.YEAR), mAfterCal.get(Calendar.MONTH) + 1, mAfterCal.get(Calendar.DAY_OF_MONTH));

        comfirmDialog.setTitle(String.format(mContext.getResources().getString(R.string.Refresh_Booking_Message), beforeDepartureDate, afterDepartureDate));
        comfirmDialog.show();
    }

    public void getUpdateHistoryInBackGround() {

        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // On failure, getUpdateHistoryInfoFromServer has already closed the spinner
                    // and shown its message, so only the success path does that here.
                    boolean isSuccess = getUpdateHistoryInfoFromServer();
                    if ( isSuccess )
                    {
                        // runDataInBackGround starts its own thread, so the success dialog can
                        // appear before the list has finished reloading.
                        runDataInBackGround();
                        closeProgressDialogOnMainThread();
                        showErrorDialogOnUiThread();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
        }
    }

    private boolean getUpdateHistoryInfoFromServer()
    {
        boolean result = false;
        try {

            // The dash-separated dates go to the database query, and the slash-separated ones go
            // into the user-facing messages.
            String beforeDepartureDate = String.format("%d-%02d-%02d", mBeforeCal.get(Calendar.YEAR), mBeforeCal.get(Calendar.MONTH) + 1, mBeforeCal.get(Calendar.DAY_OF_MONTH));
            String afterDepartureDate = String.format("%d-%02d-%02d", mAfterCal.get(Calendar.YEAR), mAfterCal.get(Calendar.MONTH) + 1, mAfterCal.get(Calendar.DAY_OF_MONTH));

            String beforeDepartureDateText = String.format("%d/%02d/%02d", mBeforeCal.get(Calendar.YEAR), mBeforeCal.get(Calendar.MONTH) + 1, mBeforeCal.get(Calendar.DAY_OF_MONTH));
            String afterDepartureDateText = String.format("%d/%02d/%02d", mAfterCal.get(Calendar.YEAR), mAfterCal.get(Calendar.MONTH) + 1, mAfterCal.get(Calendar.DAY_OF_MONTH));


            ArrayList<TicketHistoryData> historyDataList = new ArrayList<TicketHistoryData>();
            // Only tickets whose departure date lies in the window are sent. If there are none, no
            // server call is made and the no-bookings message is shown instead.
            historyDataList = WELVEBEXApplication.getRailwayDBControlSingletonInstance().selectTicketByDepartureDate(beforeDepartureDate, afterDepartureDate);

            if (!historyDataList.isEmpty()) {
                String orderListArg = TRTrainService.getOrderInfoToJsonString(historyDataList);
                JsonNode resultNode = TRTrainService.updateOrderService(orderListArg);

                // A missing IsSuccess, or one that is not true, takes the failure branch. That
                // branch puts the server's Description into the message only when it is present;
                // otherwise the earlier mDescription is shown.
                if (resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                    if (resultNode.has("OrderDetail")) {
                        JsonNode orderDetailNode = resultNode.get("OrderDetail");
                        if (orderDetailNode.isArray()) {
                            // The result is true only when an OrderDetail array was parsed
                            // successfully; a success flag without that array still sets the
                            // success text but returns false, so the spinner is closed below.
                            result = TicketHistoryData.parseJsonNodeToUpdateHistoryData(orderDetailNode);
                        }
                    }

                    // The success text is set even when parsing fails. In that case it is shown
                    // here with the spinner closed, rather than by the caller.
                    mDescription = String.format(mContext.getResources().getString(R.string.Refresh_Booking_Success), beforeDepartureDateText, afterDepartureDateText);
                    if (!result) {
                        closeProgressDialogOnMainThread();
                        showErrorDialogOnUiThread();
                    }
                } else {
                    if (resultNode.has("Description")) {
                        mDescription = String.format(mContext.getResources().getString(R.string.Refresh_Booking_Fail), beforeDepartureDateText, afterDepartureDateText, resultNode.get("Description").asText());
                    }
                    closeProgressDialogOnMainThread();
                    showErrorDialogOnUiThread();
                }
            }
            else
            {
                mDescription = String.format(mContext.getResources().getString(R.string.No_Refresh_Bookings), beforeDepartureDateText, afterDepartureDateText);
                closeProgressDialogOnMainThread();
                showErrorDialogOnUiThread();
            }
        }
        catch (Exception e)
        {
            // Any exception, including a null calendar when the confirm dialog never ran, closes
            // the spinner and shows the current mDescription.
            e.printStackTrace();
            closeProgressDialogOnMainThread();
            showErrorDialogOnUiThread();
        }

        return result;
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the title icon is handled; a click from any other view does nothing.
            switch (v.getId()) {
                case R.id.titleRightIconImageView:
                    showUpdateHistoryConfirmDialog();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every item the adapter returns is cast to TicketHistoryData, including the loading
            // placeholder row.
            TicketHistoryData tmpData = (TicketHistoryData) parent.getItemAtPosition(position);
            showCancelTicketDialog(tmpData);
        }
    };

    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        private boolean mInLast;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // mInLast is true when the last item is on screen; for example, first visible 3 plus 5
            // visible equals 8 in total.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                mInLast = true;
            } else {
                mInLast = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                // A page load starts only when scrolling stops at the end, no load is running, and
                // mEnd has not yet reached the stored count.
                if (mInLast && !isLoading && mEnd < mTotalCount) {
                    reLoadDataInBackGround();
                }
            }
        }
    };
}
