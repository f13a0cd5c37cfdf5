/*
 * Shows the four fares between two stations, given by station IDs, and lets the user switch the
 * fares to a ticket type's rate. Calling show() opens the host activity's progress dialog and
 * starts a worker thread. That thread resolves the station names and loads the fares, from the
 * V2Service distance call or from the local railway database depending on the user's
 * online-inquire setting. It then posts refreshView to the UI thread, which fills the names and
 * the full-rate fares. The context must be an Activity that is also a SlideMenuActivity, because
 * the progress and UI-thread calls cast it to both.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.api.V2Service;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

/**
 * 兩站間票價列表對話盒
 */
public class FareByTwoStationDialog extends Dialog {

    // 票別定義
    public static final int ADAULT = 1;
    /**
     * Ticket-type codes passed to TCDialogListener.onDialogClick when a row is tapped.
     */
    public static final int CHILDREN = 2;
    public static final int ELDERLY = 3;
    public static final int DISABLED = 4;

    /**
     * Used both as an Activity, for runOnUiThread, and as a SlideMenuActivity, for the progress
     * dialog.
     */
    private Context mContext;
    private TCDialogListener mListener;

    /**
     * The four rows act as buttons, and the one with the button_b background marks the selected
     * ticket type.
     */
    private RelativeLayout mFirstButton;
    private RelativeLayout mSecondButton;
    private RelativeLayout mThirdButton;
    private RelativeLayout mFourthButton;
    private Button mCloseButton;
    /**
     * Filled by setFareByTicketType in list order, so the first view shows mFareList index 0.
     */
    private TextView mFirstFareTextView;
    private TextView mSecondFareTextView;
    private TextView mThirdFareTextView;
    private TextView mFourthFareTextView;
    private TextView mTextViewFrom;
    private TextView mTextViewTo;

    private DialogButtonClickListener mDialogButtonClickListener;
    /**
     * Station IDs, not names, passed to selectStationByID and to both fare lookups.
     */
    private String mStationFrom;
    private String mStationTo;
    private ProgressDialog mProgressDialog;

    // 用來放四種票價
    private ArrayList<Integer> mFareList;

    // 起訖站名
    String mFromstation, mTostation;

    public FareByTwoStationDialog(String StationFrom, String StationTo, Context context, TCDialogListener listener) {
        this(StationFrom, StationTo, context, R.style.TCBaseDialog, listener);
    }

    /**
     * Builds the views at once through init, but no fares are loaded until show() is called.
     */
    public FareByTwoStationDialog(String StationFrom, String StationTo, Context context, int theme, TCDialogListener listener) {
        super(context, R.style.TCBaseDialog);
        Log.d("test", "xxxxxxxxxxxx  " + StationFrom);
        Log.d("test", "xxxxxxxxxxxx  " + StationTo);
        this.mListener = listener;
        this.mContext = context;
        this.mStationFrom = StationFrom;
        this.mStationTo = StationTo;

        init();
    }

    private void init() {

        // The layout must be set before any findViewById call below, or those calls find no views.
        setContentView(R.layout.dialog_fare_by_two_station);

        mFirstButton = (RelativeLayout) findViewById(R.id.RelativeLayoutFirst);
        mSecondButton = (RelativeLayout) findViewById(R.id.RelativeLayoutSecond);
        mThirdButton = (RelativeLayout) findViewById(R.id.RelativeLayoutThird);
        mFourthButton = (RelativeLayout) findViewById(R.id.RelativeLayoutFourth);
        mCloseButton = (Button) findViewById(R.id.buttonClose);
        mDialogButtonClickListener = new DialogButtonClickListener();
        mFirstButton.setOnClickListener(mDialogButtonClickListener);
        mSecondButton.setOnClickListener(mDialogButtonClickListener);
        mThirdButton.setOnClickListener(mDialogButtonClickListener);
        mFourthButton.setOnClickListener(mDialogButtonClickListener);
        mCloseButton.setOnClickListener(mDialogButtonClickListener);
        mFirstFareTextView = (TextView) findViewById(R.id.TextViewFare1);
        mSecondFareTextView = (TextView) findViewById(R.id.TextViewFare2);
        mThirdFareTextView = (TextView) findViewById(R.id.TextViewFare3);
        mFourthFareTextView = (TextView) findViewById(R.id.TextViewFare4);
        mTextViewFrom = (TextView) findViewById(R.id.TextViewFrom);
        mTextViewTo = (TextView) findViewById(R.id.TextViewTo);

        // Starts empty, so setFareByTicketType does nothing and the fare views keep their layout
        // text until a load succeeds.
        mFareList = new ArrayList<Integer>();
        mFromstation = "";
        mTostation = "";

        // The adult row starts highlighted, matching the 1.0 rate that refreshView applies.
        mFirstButton.setBackgroundResource(R.drawable.button_b);
    }

    /*
     * 在背景執行緒中依據 mStationFrom, mStationTo
     * 來查詢兩站間票價列表，並執行相關操作
     */
    private void selectFareInBacgroundThread() {
        // The try only covers creating and starting the thread, so exceptions thrown inside run()
        // are not caught here.
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {

                    // Database lookups and the network call run on this worker thread, off the UI
                    // thread.
                    RealRailwayDBControlSingleton rrdcs = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();

                    // These names are written here and read by refreshView on the UI thread after
                    // the post below.
                    mFromstation = rrdcs.selectStationByID(mStationFrom);
                    mTostation = rrdcs.selectStationByID(mStationTo);

                    boolean isOnlineInquire = WELVEBEXApplication.getUserInfoSingletonInstance().isOnlineInquire();
                    // On the online path, selectFareFromServer closes the progress dialog itself
                    // and replaces mFareList only when the reply has Status 0.
                    if (isOnlineInquire) {
                        selectFareFromServer();
                    }

                    // On the offline path, the fares come from the local database and the progress
                    // dialog is closed here.
                    if (!isOnlineInquire) {
                        // 離線查詢
                        mFareList = rrdcs.selectFareByTwoStation(mStationFrom, mStationTo);
                        dismissProgressDialog();
                    }

                    // 更新畫面
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        // Runs after either path, even after a failed server call, in which case
                        // mFareList keeps its earlier contents.
                        @Override
                        public void run() {
                            refreshView();
                        }
                    });
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on mContext being a SlideMenuActivity, since the cast throws otherwise.
     */
    private void showProgressDialog() {
        ((SlideMenuActivity) mContext).showProgressDialog();
    }

    private void dismissProgressDialog() {
        ((SlideMenuActivity) mContext).dismissProgressDialog();
    }

    /*
     * 更新畫面
     */
    private void refreshView() {
        mTextViewFrom.setText(mFromstation);
        mTextViewTo.setText(mTostation);
        // Always shows the full 1.0 rate after a load.
        setFareByTicketType(1.0f);
    }

    /**
     * Blocks on V2Service.GetDistance, so it is only called from the worker thread.
     */
    private void selectFareFromServer() {
        try {
            boolean result = false;
            JsonObject jsonObject;
            jsonObject = V2Service.GetDistance(mStationFrom, mStationTo);

            dismissProgressDialog();
            // Anything other than Status 0 shows the connection error toast. An exception from
            // GetDistance or from a missing Price field also shows the toast and closes the
            // progress dialog.
            if (jsonObject.has("Status") && jsonObject.get("Status").getAsInt() == 0) {

                // A new list is built only on success, with PriceA to PriceD feeding the first to
                // fourth views; Math.round turns a price of 27.5 into 28.
                mFareList = new ArrayList<Integer>();
                mFareList.add(Math.round(jsonObject.get("PriceA").getAsFloat()));
                mFareList.add(Math.round(jsonObject.get("PriceB").getAsFloat()));
                mFareList.add(Math.round(jsonObject.get("PriceC").getAsFloat()));
                mFareList.add(Math.round(jsonObject.get("PriceD").getAsFloat()));

                result = true;
            }

            if (!result) {
                showErrorToast(R.string.connection_exception);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            showErrorToast(R.string.connection_exception);
        }

    }

    /**
     * Posts to the UI thread because its callers run on the worker thread; errorMsgID is a string
     * resource ID.
     */
    private void showErrorToast(final int errorMsgID) {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Toast.makeText(mContext, errorMsgID, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void show() {
        // The dialog is shown first, then the progress dialog, then the background load begins.
        super.show();
        showProgressDialog();
        selectFareInBacgroundThread();
    }

    @Override
    public void dismiss() {
        // Closes the progress dialog too, so it does not stay open if the user closes this dialog
        // before the load ends.
        dismissProgressDialog();
        super.dismiss();
    }

    // 設定票別
    private void setFareByTicketType(float rate) {
        // 至少有四個元素才做事
        if (mFareList == null || mFareList.size() <= 3) {
            return;
        }
        // Each fare is scaled and rounded, so a base fare of 75 at rate 0.5 gives 37.5, which
        // rounds to 38.
        mFirstFareTextView.setText(String.valueOf(Math.round(mFareList.get(0) * rate)));
        mSecondFareTextView.setText(String.valueOf(Math.round(mFareList.get(1) * rate)));
        mThirdFareTextView.setText(String.valueOf(Math.round(mFareList.get(2) * rate)));
        mFourthFareTextView.setText(String.valueOf(Math.round(mFareList.get(3) * rate)));
    }

    // 點選票別或關閉時的回呼
    public interface TCDialogListener {
        /**
         * Receives one of ADAULT, CHILDREN, ELDERLY or DISABLED.
         */
        void onDialogClick(int id);
    }

    private class DialogButtonClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // In each case the listener is told first, then the highlight moves and the fares are
            // rescaled.
            switch (v.getId()) {
                case R.id.RelativeLayoutFirst:
                    onSendListener(ADAULT);
                    // 更換選取按鈕的背景
                    mFirstButton.setBackgroundResource(R.drawable.button_b);
                    mSecondButton.setBackgroundResource(R.drawable.button_s);
                    mThirdButton.setBackgroundResource(R.drawable.button_s);
                    mFourthButton.setBackgroundResource(R.drawable.button_s);
                    setFareByTicketType(1.0f);
                    break;

                case R.id.RelativeLayoutSecond:
                    onSendListener(CHILDREN);
                    mFirstButton.setBackgroundResource(R.drawable.button_s);
                    mSecondButton.setBackgroundResource(R.drawable.button_b);
                    mThirdButton.setBackgroundResource(R.drawable.button_s);
                    mFourthButton.setBackgroundResource(R.drawable.button_s);
                    // The children, elderly and disabled rows all show half the base fare.
                    setFareByTicketType(0.5f);
                    break;

                case R.id.RelativeLayoutThird:
                    onSendListener(ELDERLY);
                    mFirstButton.setBackgroundResource(R.drawable.button_s);
                    mSecondButton.setBackgroundResource(R.drawable.button_s);
                    mThirdButton.setBackgroundResource(R.drawable.button_b);
                    mFourthButton.setBackgroundResource(R.drawable.button_s);
                    setFareByTicketType(0.5f);
                    break;
                case R.id.RelativeLayoutFourth:
                    onSendListener(DISABLED);
                    mFirstButton.setBackgroundResource(R.drawable.button_s);
                    mSecondButton.setBackgroundResource(R.drawable.button_s);
                    mThirdButton.setBackgroundResource(R.drawable.button_s);
                    mFourthButton.setBackgroundResource(R.drawable.button_b);
                    setFareByTicketType(0.5f);
                    break;
                case R.id.buttonClose:
                    // The close button also reports DISABLED; dismiss() then also closes the
                    // progress dialog.
                    onSendListener(DISABLED);
                    dismiss();
                    break;
            }
        }
    }

    /**
     * A null listener is allowed, and clicks then only change the view.
     */
    private void onSendListener(int id) {
        if (mListener != null) {
            mListener.onDialogClick(id);
        }
    }
}
