/*
 * Provides a keypad for entering a train number of up to four characters and looks that train up,
 * either through a server call or a local timetable query, depending on the user's online-inquire
 * setting. Key clicks edit mStrNumber and redraw it on screen. The search key shows a progress
 * dialog and runs the lookup on a new thread, which stores the first match in
 * mTrainInfo_AllDataItem. A non-empty station list opens the result activity with that item.
 * Otherwise an error dialog is posted through mHandler, and it is shown only while the fragment is
 * between onResume and onPause.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvebex.lib.handler.StringHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.api.V2Service;
import tw.gov.jaldavel.TWeBooking.inquire.TrainInquireResultActivity;
import tw.gov.jaldavel.TWeBooking.train.data.TrainData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;

/**
 * Fields here are shared between the click listener on the UI thread and the search on a worker
 * thread: the search reads mStrNumber, writes mTrainInfo_AllDataItem, and then reads it back to
 * decide which screen comes next.
 */
public class TrainRealTimeFragment extends EVERY8DECPBaseFragement {

    /**
     * Starts empty in onActivityCreated and is kept to at most four characters by
     * lengthLimitAddNumber.
     */
    private String mStrNumber; //建立號碼變數
    private TextView mTextViewNumberContent; //建立號碼內容
    private RelativeLayout RelativeLayoutA, RelativeLayoutB, RelativeLayout1, RelativeLayout2,
            RelativeLayout3, RelativeLayout4, RelativeLayout5, RelativeLayout6, RelativeLayout7,
            RelativeLayout8, RelativeLayout9, RelativeLayout0,
            RelativeLayoutc, RelativeLayoutsh;    //建立按鍵
    /**
     * An item built with no data stands for "not found", which searchTrainByNumber detects through
     * its empty station list.
     */
    private TrainInfo_AllDataItem mTrainInfo_AllDataItem; //所有資料物件宣告
    private Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * Created in onCreateView on the UI thread, so runnables posted to it from the search thread
     * run on the UI thread.
     */
    private Handler mHandler;
    /**
     * Set in onPause and cleared in onResume, and showErrorDialog checks it so that no dialog
     * appears while the fragment is paused.
     */
    private boolean mIsFinishActivity; //若為true，表示要離開Activity，若為false，表示要進入Activity
    private String mDescription; //訊息內容

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_train_inquire, null);

        mTextViewNumberContent = (TextView) v.findViewById(R.id.TextViewNumberContent); //連接到號碼內容
        RelativeLayoutA        = (RelativeLayout) v.findViewById(R.id.RelativeLayoutA); //連接到按鍵A
        RelativeLayoutB        = (RelativeLayout) v.findViewById(R.id.RelativeLayoutB); //連接到按鍵B
        RelativeLayout1        = (RelativeLayout) v.findViewById(R.id.RelativeLayout1); //連接到按鍵1
        RelativeLayout2        = (RelativeLayout) v.findViewById(R.id.RelativeLayout2); //連接到按鍵2
        RelativeLayout3        = (RelativeLayout) v.findViewById(R.id.RelativeLayout3); //連接到按鍵3
        RelativeLayout4        = (RelativeLayout) v.findViewById(R.id.RelativeLayout4);  //連接到按鍵4
        RelativeLayout5        = (RelativeLayout) v.findViewById(R.id.RelativeLayout5);//連接到按鍵5
        RelativeLayout6        = (RelativeLayout) v.findViewById(R.id.RelativeLayout6);//連接到按鍵6
        RelativeLayout7        = (RelativeLayout) v.findViewById(R.id.RelativeLayout7);//連接到按鍵7
        RelativeLayout8        = (RelativeLayout) v.findViewById(R.id.RelativeLayout8);//連接到按鍵8
        RelativeLayout9        = (RelativeLayout) v.findViewById(R.id.RelativeLayout9);//連接到按鍵9
        RelativeLayout0        = (RelativeLayout) v.findViewById(R.id.RelativeLayout0);//連接到按鍵0
        RelativeLayoutc        = (RelativeLayout) v.findViewById(R.id.RelativeLayoutc);//連接到按鍵c
        RelativeLayoutsh       = (RelativeLayout) v.findViewById(R.id.RelativeLayoutsh);//連接到按鍵sh

        //當每個按鍵被點選時執行
        RelativeLayoutA.setOnClickListener(myOnClickListeneter);
        RelativeLayoutB.setOnClickListener(myOnClickListeneter);
        RelativeLayout1.setOnClickListener(myOnClickListeneter);
        RelativeLayout2.setOnClickListener(myOnClickListeneter);
        RelativeLayout3.setOnClickListener(myOnClickListeneter);
        RelativeLayout4.setOnClickListener(myOnClickListeneter);
        RelativeLayout5.setOnClickListener(myOnClickListeneter);
        RelativeLayout6.setOnClickListener(myOnClickListeneter);
        RelativeLayout7.setOnClickListener(myOnClickListeneter);
        RelativeLayout8.setOnClickListener(myOnClickListeneter);
        RelativeLayout9.setOnClickListener(myOnClickListeneter);
        RelativeLayout0.setOnClickListener(myOnClickListeneter);
        RelativeLayoutc.setOnClickListener(myOnClickListeneter);
        RelativeLayoutsh.setOnClickListener(myOnClickListeneter);

        mContext = getActivity();
        mTrainInfo_AllDataItem = new TrainInfo_AllDataItem();
        mHandler = new Handler();
        // Built once and reused for every search: the search key shows it, and searchTrainByNumber
        // dismisses it when the lookup ends.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.please_wait));

        mDescription = "";
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 設定開始Fragment時，號碼內容為空字串
        mStrNumber = "";
        mTextViewNumberContent.setText("");
    }

    // 按鍵被點選時，將此按鍵值加入所建立之號碼中
    View.OnClickListener myOnClickListeneter = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Letters and digits all go through lengthLimitAddNumber, so no key can push the
            // number past four characters.
            switch (v.getId()) {
                case R.id.RelativeLayoutA:
                    // A letter is accepted only as the fourth character: with "123" entered, A
                    // gives "123A", while with "12" or "123A" entered the key is ignored.
                    if (mStrNumber.length() == 3) {
                        lengthLimitAddNumber("A");
                    }

                    break;
                case R.id.RelativeLayoutB:
                    if (mStrNumber.length() == 3) {
                        lengthLimitAddNumber("B");
                    }
                    break;
                case R.id.RelativeLayout1:
                    lengthLimitAddNumber("1");

                    break;
                case R.id.RelativeLayout2:
                    lengthLimitAddNumber("2");
                    break;
                case R.id.RelativeLayout3:
                    lengthLimitAddNumber("3");
                    break;
                case R.id.RelativeLayout4:
                    lengthLimitAddNumber("4");
                    break;
                case R.id.RelativeLayout5:
                    lengthLimitAddNumber("5");
                    break;
                case R.id.RelativeLayout6:
                    lengthLimitAddNumber("6");
                    break;
                case R.id.RelativeLayout7:
                    lengthLimitAddNumber("7");
                    break;
                case R.id.RelativeLayout8:
                    lengthLimitAddNumber("8");
                    break;
                case R.id.RelativeLayout9:
                    lengthLimitAddNumber("9");
                    break;
                case R.id.RelativeLayoutc: // 設定此按鍵功能為刪除號碼的最後一個字元
                    lengthLimitMinusNumber();
                    break;
                case R.id.RelativeLayout0:
                    lengthLimitAddNumber("0");
                    break;
                // The search key leaves mStrNumber unchanged; the outcome arrives later as the
                // result activity or the not-found dialog.
                case R.id.RelativeLayoutsh:
                    // 顯示ProgressDialog
                    mProgressDialog.show();
                    loadTrainBackGroundThread();
                    break;

                default:
                    break;
            }
            // Runs after every key, so the display matches mStrNumber even when the key was
            // ignored.
            mTextViewNumberContent.setText(mStrNumber);
        }
    };

    /**
     * Appends only while fewer than four characters are entered; for example, "1234" plus "5"
     * stays "1234".
     */
    void lengthLimitAddNumber(String number) {
        if (mStrNumber.length() < 4) {
            mStrNumber = mStrNumber + number;
        }
    }

    /**
     * Drops the last character, and does nothing on an empty number, so repeated presses of the
     * delete key stop at "".
     */
    void lengthLimitMinusNumber() {
        if (mStrNumber.length() > 0) {
            mStrNumber = (String) mStrNumber.subSequence(0, mStrNumber.length() - 1);
        }
    }

    /**
     * Runs on the worker thread started by loadTrainBackGroundThread. It fills
     * mTrainInfo_AllDataItem from the server or the local query, dismisses the progress dialog,
     * and then either starts the result activity or posts the not-found dialog.
     */
    void searchTrainByNumber() {
        // 當連線查詢時，即使有有存車種車次時刻資料，還是會從網路搜尋資料
        if (WELVEBEXApplication.getUserInfoSingletonInstance().isOnlineInquire()) {
            getInfoFromServer();
        } else {
            try {
                JsonArray gArray = new JsonArray();
                // The typed number is parsed as a JSON value and wrapped in an array, so "123"
                // reaches the query as the string "[123]".
                gArray.add(StringHandler.getJsonParser().parse(mStrNumber));

                // 透過火車號碼，查詢車種車次時刻表資料
                ArrayList<TrainData> tmpDataList = WELVEBEXApplication
                        .getRealRalRailwayInfoSingletonInstance().selectTrainInfoV2(gArray.toString());
                Log.d("tmpDataList", "tmpDataList size = " + tmpDataList.size());

                // If the query throws, mTrainInfo_AllDataItem is reset to an empty item, so the
                // check below shows the not-found message.
                if (tmpDataList != null) {
                    if (tmpDataList.size() > 0) {
                        // Only the first matching train is kept; any further matches are dropped.
                        mTrainInfo_AllDataItem = new TrainInfo_AllDataItem(tmpDataList.get(0));
                    } else {
                        mTrainInfo_AllDataItem = new TrainInfo_AllDataItem();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mTrainInfo_AllDataItem = new TrainInfo_AllDataItem();
            }
        }

        // ProgressDialog隱藏
        mProgressDialog.dismiss();

        // 判斷是否查詢到資料，查詢到，進行跳頁顯示資料，查詢不到，彈出錯誤訊息
        if (!mTrainInfo_AllDataItem.getStationList().isEmpty()) {
            // 跳頁至車次查詢結果頁
            Intent intent = new Intent(mContext, TrainInquireResultActivity.class);
            // The result item travels to TrainInquireResultActivity under this key.
            intent.putExtra("KEY_OF_SELECTED_DATA", mTrainInfo_AllDataItem);
            startActivityForResult(intent, 0);
        } else {
            // Not found: the message and dialog are handled on the UI thread through mHandler.
            loadTrainMainThread();
        }
    }

    /**
     * Sends the number, wrapped in a JSON array as in the local query, to V2Service.GetInfo. A
     * Status of 0 means its Data array is parsed into trains, and any other reply shows a
     * connection toast instead.
     */
    private void getInfoFromServer() {
        ArrayList<TrainData> tmpDataList = new ArrayList<>();
        try {
            JsonArray gArray = new JsonArray();
            gArray.add(StringHandler.getJsonParser().parse(mStrNumber));

            JsonObject jsonObject = V2Service.GetInfo(gArray.toString());
            if (jsonObject.has("Status") && jsonObject.get("Status").getAsInt() == 0) {
                tmpDataList.addAll(TrainData.parseDataFromJsonArrayNodes(jsonObject.get("Data").getAsJsonArray()));
            } else {
                // The toast is posted to the UI thread because this method runs on the search
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Toast.makeText(getActivity(), R.string.connection_exception,
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether the call succeeded, returned a bad Status, or threw; when no trains
            // were parsed, the result becomes an empty item, which the caller reports as a missing
            // train.
            if (tmpDataList != null) {
                if (tmpDataList.size() > 0) {
                    mTrainInfo_AllDataItem = new TrainInfo_AllDataItem(tmpDataList.get(0));
                } else {
                    mTrainInfo_AllDataItem = new TrainInfo_AllDataItem();
                }
            }
        }
    }

    /**
     * Each press of the search key starts its own thread running searchTrainByNumber; an exception
     * escaping the search is printed and otherwise dropped.
     */
    private void loadTrainBackGroundThread() {
        try {
            // 要使用一個thread來做查詢，避免影響UI thread
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        searchTrainByNumber();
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
     * Posting to mHandler makes the message lookup and the dialog creation happen on the UI
     * thread, where the dialog can be shown.
     */
    private void loadTrainMainThread() {
        try {
            mHandler.post(new Runnable() {
                public void run() {
                    mDescription = getString(R.string.not_exist_train);
                    showErrorDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog with the current mDescription but shows it only while the fragment is
     * resumed; for example, if the user leaves before a search ends, onPause has already set the
     * flag and the message is dropped.
     */
    private void showErrorDialog() {
        CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext, mDescription);
        if (!mIsFinishActivity) {
            collectSuccessDialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // From here on, a search that finishes shows no error dialog until the fragment resumes.
        mIsFinishActivity = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-enables the error dialog once the fragment is in front again, including on return
        // from the result activity.
        mIsFinishActivity = false;
    }
}
