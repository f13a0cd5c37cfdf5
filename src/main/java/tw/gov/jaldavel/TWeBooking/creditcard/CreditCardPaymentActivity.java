/*
 * Shows a train booking's fare summary and runs its card payment. onCreate binds the views and
 * starts a captcha fetch on a worker thread. If the launching Intent carries a booking, it renders
 * the departure and return legs and queries the order-detail API on another thread; that query
 * fills mOrderNo, mTotalPrice and mTicketPriceDataList, then posts back through mHandler to
 * rebuild the fare list and enable submit. Submit opens PayPageActivity for a result, and
 * onActivityResult parses the returned JSON into mMPayData, writes order rows to the railway
 * database and finishes with RESULT_OK, or shows the failure text in a dialog.
 */
package tw.gov.jaldavel.TWeBooking.creditcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.midero.ui.PayPageActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.adapter.TicketPriceDataAdapter;
import tw.gov.jaldavel.TWeBooking.creditcard.data.MPayData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.ProcessItem;
import tw.gov.jaldavel.TWeBooking.creditcard.data.SeatData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryDataCreditResultData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryDataSelectResultData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketPriceData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketPriceItemData;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseResultFinishActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderLog;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;

/**
 * Returns the updated booking to its caller under KEY_OF_TicketHistoryDataSelectResultData only
 * after a payment whose errstatus is "0"; every other exit leaves the default result.
 */
public class CreditCardPaymentActivity extends WELVEBEXBaseResultFinishActivity {
	// ID
	private ImageView mTitleLeftIconImageView,mTitleRightIconImageView;
	private TextView mTitleTextView;
	/**
	 * mSubmit starts unclickable in initData and is enabled only when the order-detail API reports
	 * IsSuccess true.
	 */
	private Button mSubmit,mCatchaDataButton,mDepartureButton,mReturnButton;
	private LinearLayout mLinearLayoutDepart,mLinearLayoutReturn;

	private TextView mDepartDateTextView,mReturnDateTextView;
	private TextView mDepartureNumTrainTypeTextView,mReturnNumTrainTypeTextView;
	private TextView mDepartureFromTextView,mDepartureToTextView;
	private TextView mReturnFromTextView,mReturnToTextView;
	private TextView mDepartureFromTimeTextView,mDepartureToTimeTextView;
	private TextView mReturnFromTimeTextView,mReturnToTimeTextView;

	private TextView mDepartAdultTextView;
	private TextView mDepartSeniorTextView;
	private TextView mDepartChildTextView;
	private TextView mDepartDisabledTextView;
	private TextView mReturnAdultTextView;
	private TextView mReturnSeniorTextView;
	private TextView mReturnChildTextView;
	private TextView mReturnDisabledTextView;
	private TextView mTextViewMoney;
	/**
	 * Captcha image view; its finishLoadingImage callback, set in initData, is what re-enables
	 * mCatchaDataButton after a reload.
	 */
	private ACImageView mACImageViewNumberCode;
	private EditText mCreditCardNumberEditText,mValidThruEditText,mSecurityCodeEditText,mVerificationCodeEditText;
	private ListView mTicketTypeListView;

	// Data

	private Context mContext;

	/**
	 * True from onPause until the next onResume; posted dialogs check it so they are not shown
	 * while the activity is paused or finishing.
	 */
	private boolean mIsFinishActivity;

	/**
	 * Created on the main thread in initData, so every Runnable posted to it runs on the UI
	 * thread; worker threads route all view updates through it.
	 */
	private Handler mHandler;

	/**
	 * Set from the order-detail API's IsSuccess; stays false until a successful response arrives.
	 */
	private boolean mIsSuccess;

	/**
	 * Shared message text for all dialogs; validation, the order-detail API's Description and the
	 * payment result all overwrite it, and a dialog shows whatever was written last before it
	 * runs.
	 */
	private String mDescription;
	/**
	 * Order total from the order-detail API; sent as purchAmt to the payment page and stored in
	 * the order log. It stays 0 until the API answers successfully.
	 */
	private int mTotalPrice;
	private String mCaptchaImageUrl;
	/**
	 * Written by the captcha worker thread whenever getCaptcha reports success, even if no image
	 * follows.
	 */
	private String mCaptchaSessionCode;
	/**
	 * Order number from the order-detail API; used as lidm for the payment page and as the key of
	 * the order log and detail rows. It is empty until the API succeeds.
	 */
	private String mOrderNo;
	private String mAuthCode;
	/**
	 * Booking passed in through the Intent; the render and API methods read it, and on payment
	 * success it receives mMPayData and is handed back to the caller.
	 */
	private TicketHistoryDataSelectResultData mTicketHistoryDataSelectResultData;
	private TicketHistoryDataCreditResultData mTicketHistoryDataCreditResultData;

	/**
	 * mTicketPriceDataList is replaced as a whole by getTicketPriceDetail on the worker thread,
	 * not filled in place, and is then read by the list refresh and both database writers.
	 */
	private ArrayList<TicketPriceData> mTicketPriceDataList,mTicketPriceDataListAfterAPI;
	/**
	 * Only the first list handed to the adapter; later refreshes give the adapter a freshly built
	 * list instead.
	 */
	private ArrayList<TicketPriceItemData> mTicketPriceItemDataList;
	private TicketPriceDataAdapter mCreditCardSelectTicketTypeAdapter;

	//去程座位

	private ArrayList<SeatData> mGoSeatsDataList;
	//回程座位
	private ArrayList<SeatData> mBackSeatsDataList;

	//載入中顯示項目
	private ProcessItem mProcessItem;
	//刷卡
	private MPayData mMPayData;
	/**
	 * False while the order-detail request is pending; while false, the fare list ends with
	 * mProcessItem as a loading row.
	 */
	private boolean mInitLoadData;
	private final String lidm = "223456789";
	private final String purchAmt = "1000"; //刷卡 NT 多少元
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int PayPageActivityIndex = 1; //下一頁
	private boolean mIsPaymentSuccess;//刷卡是否成功
	private int mTotalPriceAfterAPI;//訂票成功後總金額
	private String mResultDescription;//刷卡後回傳的訊息
	private String mTicketID;//售票代碼

	public CreditCardPaymentActivity() {
	}

	/**
	 * Must run after setFeatureInt has inflated the custom title layout, or the window lookups
	 * below find nothing. Only the left icon stays visible, and it closes the activity through
	 * TitleBarClickListener.
	 */
	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);

		//設定監聽
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView.setOnClickListener(titleBarClickListener);

		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Resolves a string resource ID and puts it in the title bar; requires setTitlebar to have run
	 * first.
	 */
	public void setTitleText(int rid){
		mTitleTextView.setText(getResources().getString(rid));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, because Android
		// rejects feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_credit_card_payment_layout);
		// The title layout exists only after this call, so setTitlebar has to come next.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_booking_ticket);
		setTitlebar();
		setTitleText(R.string.credit_card_payment);

		// initID has to come before initData, because initData attaches listeners and the adapter
		// to the views initID finds.
		initID();
		initData();

		// The captcha fetch starts right away on its own thread, whether or not booking data
		// arrived.
		reloadCacheCodeOnBackGroundThread();

		// Without this extra no order-detail request is made, so the fare list stays empty and
		// submit stays unclickable.
		if (getIntent().hasExtra("KEY_OF_BOOKING_RESULT_DATA")) {
			mTicketHistoryDataSelectResultData = getIntent().getParcelableExtra("KEY_OF_BOOKING_RESULT_DATA");

			// Starts the asynchronous fare load; refreshView then fills the leg and passenger
			// fields synchronously from the Intent data.
			initDataListAndRefreshView();
			refreshView();
		}
	}

	/**
	 * Checks card number, valid-thru date, security code and verification code in that order and
	 * reports only the first empty one in a dialog. It returns nothing, so a caller cannot tell
	 * from it whether the input passed.
	 */
	private void checkPayByCreditCardOnlineCorrect(){
		// 信用卡號
		if(mCreditCardNumberEditText.getText().toString().isEmpty()){
			mDescription = getString(R.string.credit_card_num_error);
			showErrorDialog();
		}

		// 有效日期
		else if(mValidThruEditText.getText().toString().isEmpty()){
			mDescription = getString(R.string.valid_thru_error);
			showErrorDialog();
		}

		// 安全碼
		else if(mSecurityCodeEditText.getText().toString().isEmpty()){
			mDescription = getString(R.string.security_card_error);
			showErrorDialog();
		}
		
		// 驗證碼
		else if(mVerificationCodeEditText.getText().toString().isEmpty()){
			mDescription = getString(R.string.verification_code_error);
			showErrorDialog();
		}
	}

	/**
	 * Shows mDescription as it is at call time, so callers set it first; unlike the posted
	 * dialogs, it does not check mIsFinishActivity.
	 */
	private void showErrorDialog(){
		CollectSuccessDialog mCollectSuccessDialog = new CollectSuccessDialog(mContext, mDescription);

		mCollectSuccessDialog.show();
	}

	/**
	 * Sends mOrderNo as lidm and mTotalPrice as purchAmt, both in the bundle and in the
	 * session-key URL query, with 3D fixed at 1. Example: order "A1" with a total of 450 gives the
	 * service path followed by "?lidm=A1&purchAmt=450&3D=1". If it runs before
	 * getTicketPriceDetail succeeds, the values are "" and "0".
	 */
	private void payByCreditCardOnlineByChinaTrust(){
		Intent in = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("pageType", 0);
		bundle.putString("storeName", "TaiwanRail");
		bundle.putString("isAutoCap", "0");
		bundle.putString("lidm", mOrderNo);
		bundle.putString("purchAmt", String.valueOf(mTotalPrice));
		bundle.putString("sessionKey_URL", ACUtility.getChinatrustServicePath()
										+ "?lidm=" +  mOrderNo
										+ "&purchAmt=" +  String.valueOf(mTotalPrice)
										+ "&3D=" +  String.valueOf(1)
						);
		bundle.putString("chinatrust_mpay_server", ACUtility.getChinatrustMpaySeverUrl());
		in.setClass(this, PayPageActivity.class);
		in.putExtras(bundle);
		// The result comes back in onActivityResult under PayPageActivityIndex.
		startActivityForResult(in, PayPageActivityIndex);
	}

	//測試用假資料
	private String fakeData(){
		// Returns a sample payment result shaped like what onActivityResult parses: a single
		// object with errstatus "0", the payment fields, and AuthAmt taken from mTotalPrice. This
		// initial connection-fail string is returned only if building the object throws.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			ArrayNode JSonObjectList = ACUtility.getJsonMapper().createArrayNode();

			ObjectNode JtmpObject1 = JSonObjectList.addObject();
			JtmpObject1.put("errstatus", "0");
			JtmpObject1.put("resultCode", "00");
			JtmpObject1.put("resultStr", "-1");
			JtmpObject1.put("Lidm", "000001191");
			JtmpObject1.put("AuthAmt", String.valueOf(mTotalPrice));
			JtmpObject1.put("AuthCode", "061575");
			JtmpObject1.put("Xid", "05C6625403882492804_0000001191");

			ObjectNode JtmpObject = ACUtility.getJsonMapper().createObjectNode();
			JtmpObject.put("resultJsonStr", JSonObjectList);

			jsonString = JtmpObject1.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Handles only the payment page's request code; a null result Intent is skipped with no
	 * message.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case PayPageActivityIndex:
			if (data != null) {
				// The payment page returns its outcome as a JSON object string in the
				// resultJsonStr extra.
				String result = data.getExtras().getString("resultJsonStr").trim();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errstatus = "";
					boolean isSuccess;
					// errstatus chooses the branch: if it is absent the result is treated as a
					// connection failure, "0" as authorized, and any other value as an
					// authorization failure.
					if(jsonObject.has("errstatus")){
						errstatus = jsonObject.getString("errstatus");
						
						if (errstatus.equals("0")) {
							// All six fields are required here; a missing one makes getString
							// throw JSONException, which skips the database writes, the result and
							// the dialog.
							mMPayData.setErrstatus(errstatus);
							mMPayData.setResultCode(jsonObject.getString("resultCode"));
							mMPayData.setResultStr(jsonObject.getString("resultStr"));
							mMPayData.setLidm(jsonObject.getString("Lidm"));
							mMPayData.setAuthAmt(jsonObject.getString("AuthAmt"));
							mMPayData.setAuthCode(jsonObject.getString("AuthCode"));
							mMPayData.setXid(jsonObject.getString("Xid"));
	
							UtilDebug.Log("mMPayData", "mMPayData setErrstatus = " + mMPayData.getErrstatus());
							UtilDebug.Log("mMPayData", "mMPayData setResultCode = " + mMPayData.getResultCode());
							UtilDebug.Log("mMPayData", "mMPayData setResultStr = " + mMPayData.getResultStr());
							UtilDebug.Log("mMPayData", "mMPayData setLidm = " + mMPayData.getLidm());
							UtilDebug.Log("mMPayData", "mMPayData setAuthCode = " + mMPayData.getAuthCode());
							UtilDebug.Log("mMPayData", "mMPayData setXid = " + mMPayData.getXid());
	
							// The payment data travels back to the caller inside the booking
							// object.
							mTicketHistoryDataSelectResultData.setMPayData(mMPayData);
	
							// Starts a background insert of the fare rows; writeDataToDB then
							// inserts the order log and its detail rows synchronously on this
							// thread.
							writeTicketPriceListOnBackGroundThread();
							writeDataToDB();
	
							Intent intent = new Intent();
							intent.putExtra("KEY_OF_TicketHistoryDataSelectResultData", mTicketHistoryDataSelectResultData);
							setResult(RESULT_OK, intent);
							// finish() does not stop this method: the resultStr check and the
							// posted dialog below still run, and the dialog shows only if
							// mIsFinishActivity is still false when the Runnable executes.
							finish();
	
							isSuccess = true;
	
						} else {
							// The failure text is Chinese only when the locale equals
							// Locale.TAIWAN and English for every other locale.
							if ( LanguageUtility.getLocale().equals(Locale.TAIWAN) ) {
								mDescription = "授權失敗";
							}else {
								mDescription = "Authorize Fail";
							}
							isSuccess = false;
						}
						
						
					}else{
						isSuccess = false;
						if ( LanguageUtility.getLocale().equals(Locale.TAIWAN) ) {
							mDescription = "連線失敗";
						}else {
							mDescription = "Connection Fail";
						}
					}

					// A resultStr in the response replaces the message chosen above in every
					// branch; the value -1 maps to the Chinese failure text whatever the locale.
					if(jsonObject.has("resultStr")){
						mDescription = jsonObject.getString("resultStr");
						if (mDescription.equals("-1")) {
							mDescription = "授權失敗";
						}
					}

					// Posted to the main thread; the click listener is empty, so clicking the
					// dialog triggers no further action here.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(CreditCardPaymentActivity.this, mDescription, new CollectSuccessDialog.TCDialogListener() {
								@Override
								public void onDialogClick(int which) {
								}
							});

							if (!mIsFinishActivity) {
								collectSuccessDialog.show();
							}
						}
					});
				} catch (Exception e) {
					// Parse failures are only printed, so the user sees no dialog.
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Maps a JSON array to TicketPriceData objects one for one, keeping their order. Missing
	 * fields keep the TicketPriceData defaults, and non-numeric values become 0 through asInt(0).
	 * A JSON null element still adds a default entry. Example: [{"Quantity":2,"TotalPrice":300},
	 * null] gives two entries, the second all defaults. A non-array node gives an empty list, and
	 * a null node is caught by the outer try and also gives an empty list.
	 */
	public static ArrayList<TicketPriceData> processTicketPriceDataListFromJsonNode(JsonNode nodeData){
		ArrayList<TicketPriceData> processMemberCreateDataArrayList = new ArrayList<TicketPriceData>();

		try {
			if(nodeData.isArray()) {
				Iterator<JsonNode> ite = nodeData.elements();
				while (ite.hasNext()) {
					try {
						JsonNode jsonNode = ite.next();
						TicketPriceData data = new TicketPriceData();
						// Jackson represents a JSON null with the shared NullNode instance, so
						// this identity check is enough.
						if (jsonNode == NullNode.instance) {
							// do nothing
						}else{
							if(jsonNode.has("ScheduleKind")) {
								data.setScheduleKind(jsonNode.get("ScheduleKind").asInt(0));
							}
							if(jsonNode.has("TicketKind")) {
								data.setTicketKind(jsonNode.get("TicketKind").asInt(0));
							}
							if(jsonNode.has("UnitPrice")) {
								data.setUnitPrice(jsonNode.get("UnitPrice").asInt(0));
							}
							if(jsonNode.has("Quantity")) {
								data.setQuantity(jsonNode.get("Quantity").asInt(0));
							}
							if(jsonNode.has("TotalPrice")) {
								data.setTotalPrice(jsonNode.get("TotalPrice").asInt(0));
							}

						}

						processMemberCreateDataArrayList.add(data);
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return processMemberCreateDataArrayList;
	}

	/**
	 * Follows the same rules as the fare parser: one SeatData per element and default entries for
	 * JSON nulls. CarNumber and SeatNumber are kept as text through asText, so a numeric value
	 * becomes its string form.
	 */
	public static ArrayList<SeatData> processSeatDataListFromJsonNode(JsonNode nodeData){
		ArrayList<SeatData> dataList = new ArrayList<>();

		try {
			if(nodeData.isArray()) {
				Iterator<JsonNode> ite = nodeData.elements();
				while (ite.hasNext()) {
					try {
						JsonNode jsonNode = ite.next();
						SeatData data = new SeatData();
						if (jsonNode == NullNode.instance) {
							// do nothing
						}else{
							if(jsonNode.has("CarNumber")) {
								data.setCarNumber(jsonNode.get("CarNumber").asText());
							}
							if(jsonNode.has("SeatNumber")) {
								data.setSeatNumber(jsonNode.get("SeatNumber").asText());
							}
						}

						dataList.add(data);
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return dataList;
	}
	/**
	 *  更新資料
	 * */
	private void updateHistoryDataDB(){
		// Finds the stored history row by this booking's ticket ID, sets payment status 1 and
		// order type 2, and writes it back through updataTicketHistory.
		RailwayDBControlSingleton tmpRailwayDBControlSingleton = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
		ArrayList<TicketHistoryData> tmpTicketHistoryDataArrayList = new ArrayList<TicketHistoryData>();
		tmpTicketHistoryDataArrayList = tmpRailwayDBControlSingleton.selectAllTicketHistory();

		TicketHistoryData tmpTicketHistoryData = tmpRailwayDBControlSingleton.selectTicketHistoryByTicketID(mTicketHistoryDataSelectResultData.getTicketID());
		tmpTicketHistoryData.setPaymentStatus(1);
		tmpTicketHistoryData.setOrderType(2);
		tmpRailwayDBControlSingleton.updataTicketHistory(tmpTicketHistoryData);
	}
	/**
	 *  寫入資料庫
	 * */
	private void writeDataToDB(){
		// Runs on the calling thread and reads the auth code from mMPayData, so mMPayData has to
		// be filled first. It inserts one TicketOrderLog for the ticket with mOrderNo and
		// mTotalPrice, with create and update times from the same clock helper.
		RailwayDBControlSingleton tmpRailwayDBControlSingleton = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
		TicketOrderLog tmpTicketOrderLog = new TicketOrderLog();
		tmpTicketOrderLog.setTicketID(mTicketHistoryDataSelectResultData.getTicketID());
		tmpTicketOrderLog.setOrderNo(mOrderNo); // OrderNo = API回傳的訂單編號
		tmpTicketOrderLog.setAuthCode(mMPayData.getAuthCode());
		tmpTicketOrderLog.setTotalPrice(mTotalPrice);
		tmpTicketOrderLog.setUpdateTime(ACUtility.getNowFormattedDateString());
		tmpTicketOrderLog.setCreateTime(ACUtility.getNowFormattedDateString());
		tmpRailwayDBControlSingleton.insertTicketOrderLog(tmpTicketOrderLog);

		ArrayList<TicketOrderDetail> tmpArrayList = new ArrayList<TicketOrderDetail>();
		tmpArrayList = tmpRailwayDBControlSingleton.selectTicketOrderDetailByOrderNo(mOrderNo);

		// Adds one TicketOrderDetail per fare entry, copying its five fields unchanged; with an
		// empty fare list only the log row is written.
		for(int i=0; i<mTicketPriceDataList.size(); i++){
			TicketOrderDetail tmpTicketOrderDetail = new TicketOrderDetail();
			tmpTicketOrderDetail.setOrderNo(mOrderNo);// OrderNo = API回傳的訂單編號
			tmpTicketOrderDetail.setScheduleType(mTicketPriceDataList.get(i).getScheduleKind());
			tmpTicketOrderDetail.setTicketKind(mTicketPriceDataList.get(i).getTicketKind());
			tmpTicketOrderDetail.setUnitPrice(mTicketPriceDataList.get(i).getUnitPrice());
			tmpTicketOrderDetail.setQuantity(mTicketPriceDataList.get(i).getQuantity());
			tmpTicketOrderDetail.setTotalPrice(mTicketPriceDataList.get(i).getTotalPrice());
			tmpTicketOrderDetail.setCreateTime(ACUtility.getNowFormattedDateString());
			tmpRailwayDBControlSingleton.insertTicketOrderDetail(tmpTicketOrderDetail);
		}
		tmpArrayList = tmpRailwayDBControlSingleton.selectTicketOrderDetailByOrderNo(mOrderNo);

	}

	/**
	 * Can be called from any thread. The dialog reads mDescription when the Runnable runs, not
	 * when it is posted. It cannot be cancelled by the back key or an outside touch, and it
	 * finishes the activity only when the listener reports which == 3.
	 */
	private void showCollectSuccessDialogOnMainThread() {
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(CreditCardPaymentActivity.this, mDescription, new CollectSuccessDialog.TCDialogListener() {
						@Override
						public void onDialogClick(int which) {
							if (which == 3) {
								finish();
							}
						}
					});

					collectSuccessDialog.setCancelable(false);
					collectSuccessDialog.setCanceledOnTouchOutside(false);

					if (!mIsFinishActivity) {
						collectSuccessDialog.show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets a worker thread trigger the payment page: the launch is posted so
	 * startActivityForResult runs on the UI thread.
	 */
	private void goNextActivityOnMainThread() {
		try {
			mHandler.post(new Runnable() {
						@Override
						public void run() {
							payByCreditCardOnlineByChinaTrust();
						}
		});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be called on the main thread, because it shows the placeholder and disables the refresh
	 * button before starting the worker. On IsSuccess true the worker stores the session code and
	 * posts any non-empty Base64 image. Every other outcome leaves the placeholder, and the button
	 * comes back only through finishLoadingImage or onPause.
	 */
	private void reloadCacheCodeOnBackGroundThread() {
	
		mACImageViewNumberCode.setPlaceholderImage(R.drawable.button_bg);
		mCatchaDataButton.setClickable(false);
		
		try {
			Thread tmpThread = new Thread(new Runnable() {
				@Override
				public void run() {
					JsonNode resultNode = TRTrainService.getCaptcha();
				
					// A NullNode response from getCaptcha is ignored, so the placeholder stays.
					if (resultNode == NullNode.instance) {
						// Do nothing
	
					} else {
						if (resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
							mCaptchaSessionCode = resultNode.get("CaptchaSessionCode").asText();
							
							if(resultNode.has("CaptchaImageBase64")){
								String encodebase64 =  resultNode.get("CaptchaImageBase64").asText();
								
								if(!ACUtility.isNullOrEmptyString(encodebase64)){
									refreshCacheCodeOnMainThread(encodebase64);
								}
							}
						}
					}
				}
			});
			tmpThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 *  寫入資料庫
	 * */
	private void writeTicketPriceListOnBackGroundThread() {
		// Inserts one TicketOrderDetail per entry of mTicketPriceDataList on a new thread. The
		// list and mOrderNo are read when the thread runs, not when it starts, and the caller does
		// not wait for it to finish.
		try {
			Thread tmpThread = new Thread(new Runnable() {
				@Override
				public void run() {
					RailwayDBControlSingleton tmpRailwayDBControlSingleton = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
					for(int i=0; i<mTicketPriceDataList.size(); i++){

						TicketOrderDetail tmpTicketOrderDetail = new TicketOrderDetail();

						tmpTicketOrderDetail.setCreateTime(ACUtility.getNowFormattedDateString());
						tmpTicketOrderDetail.setOrderNo(mOrderNo);// OrderNo = API回傳的訂單編號
						tmpTicketOrderDetail.setQuantity(mTicketPriceDataList.get(i).getQuantity());
						tmpTicketOrderDetail.setScheduleType(mTicketPriceDataList.get(i).getScheduleKind());
						tmpTicketOrderDetail.setTicketKind(mTicketPriceDataList.get(i).getTicketKind());
						tmpTicketOrderDetail.setTotalPrice(mTicketPriceDataList.get(i).getTotalPrice());
						tmpTicketOrderDetail.setUnitPrice(mTicketPriceDataList.get(i).getUnitPrice());

						tmpRailwayDBControlSingleton.insertTicketOrderDetail(tmpTicketOrderDetail);
					}

				}
			});
			tmpThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * encodebase64 is final so the anonymous Runnable can capture it; the image is set on the main
	 * thread.
	 */
	private void refreshCacheCodeOnMainThread(final String encodebase64) {
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mACImageViewNumberCode.setImageBase64(encodebase64);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after setContentView and before initData and refreshView, which use every field
	 * looked up here.
	 */
	private void initID() {
		mSubmit = (Button)findViewById(R.id.submit);
		mCatchaDataButton = (Button)findViewById(R.id.refresh_code);
		//去回
		mDepartureButton = (Button)findViewById(R.id.Departure);
		mReturnButton = (Button)findViewById(R.id.Return);

		mLinearLayoutDepart = (LinearLayout)findViewById(R.id.linearLayout_depart);
		mLinearLayoutReturn = (LinearLayout)findViewById(R.id.linearLayout_return);

		mDepartDateTextView = (TextView)findViewById(R.id.textViewDepartDate);
		mReturnDateTextView = (TextView)findViewById(R.id.textViewReturnDate);

		mDepartureNumTrainTypeTextView = (TextView)findViewById(R.id.departure_num_traintype);
		mReturnNumTrainTypeTextView = (TextView)findViewById(R.id.return_num_traintype);

		mDepartureFromTextView = (TextView)findViewById(R.id.departure_left);
		mDepartureToTextView = (TextView)findViewById(R.id.departure_right);
		mReturnFromTextView = (TextView)findViewById(R.id.return_left);
		mReturnToTextView = (TextView)findViewById(R.id.return_right);

		mDepartureFromTimeTextView = (TextView)findViewById(R.id.departure_left_time);
		mDepartureToTimeTextView = (TextView)findViewById(R.id.departure_right_time);
		mReturnFromTimeTextView = (TextView)findViewById(R.id.return_left_time);
		mReturnToTimeTextView = (TextView)findViewById(R.id.return_right_time);

		mDepartAdultTextView = (TextView)findViewById(R.id.departure_passengers_num);
		mDepartSeniorTextView = (TextView)findViewById(R.id.departure_senior_num);
		mDepartChildTextView = (TextView)findViewById(R.id.departure_child_num);
		mDepartDisabledTextView= (TextView)findViewById(R.id.departure_disabled_num);

		mReturnAdultTextView = (TextView)findViewById(R.id.return_passengers_num);
		mReturnSeniorTextView = (TextView)findViewById(R.id.return_senior_num);
		mReturnChildTextView = (TextView)findViewById(R.id.return_child_num);
		mReturnDisabledTextView = (TextView)findViewById(R.id.return_disabled_num);

		mTextViewMoney = (TextView)findViewById(R.id.textViewMoney);

		mACImageViewNumberCode = (ACImageView)findViewById(R.id.number_code);
		mCreditCardNumberEditText = (EditText)findViewById(R.id.TextViewCreditCardNumber);
		mValidThruEditText = (EditText)findViewById(R.id.TextViewValidThru);
		mSecurityCodeEditText = (EditText)findViewById(R.id.TextViewSecurityCode);
		mVerificationCodeEditText = (EditText)findViewById(R.id.TextViewVerificationCode);

		mTicketTypeListView = (ListView)findViewById(R.id.listViewTicketType);
	}

	/**
	 * Resets order state to empty strings and zeros, wires listeners and the adapter, and creates
	 * the main-thread Handler.
	 */
	private void initData() {
		mContext = CreditCardPaymentActivity.this;

		mMPayData = new MPayData();
		// Data

		mSubmit.setOnClickListener(mOnClickListener);
		// Submit stays unclickable until getTicketPriceDetail gets a successful response.
		mSubmit.setClickable(false);
		mCatchaDataButton.setOnClickListener(mOnClickListener);

		mHandler = new Handler();

		mIsSuccess = false;
		mInitLoadData = false;
		mDescription = "";
		mTotalPrice = 0;

		mCaptchaImageUrl = "";
		mCaptchaSessionCode = "";
		mIsPaymentSuccess = false;
		mResultDescription = "";
		mOrderNo = "";
		mAuthCode = "";
		mTotalPriceAfterAPI = 0;
		mTicketID = "";

		// The callback switches to the UI thread with runOnUiThread, so the button change is safe
		// whatever thread reports the loaded image.
		mACImageViewNumberCode.setListener(new ACImageView.DialogListener() {
			@Override
			public void finishLoadingImage() {
				CreditCardPaymentActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							mCatchaDataButton.setClickable(true); 
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}
		});

		mTicketPriceDataList = new ArrayList<TicketPriceData>();
		mTicketPriceDataListAfterAPI = new ArrayList<>();
		mTicketPriceItemDataList = new ArrayList<TicketPriceItemData>();

		//載入中顯示項目
		mProcessItem = new ProcessItem();

		//去程座位
		mGoSeatsDataList = new ArrayList<>();
		//回程座位
		mBackSeatsDataList = new ArrayList<>();

		mCreditCardSelectTicketTypeAdapter = new TicketPriceDataAdapter(this);
		mCreditCardSelectTicketTypeAdapter.setTicketPriceItemDataList(mTicketPriceItemDataList);
		mTicketTypeListView.setAdapter(mCreditCardSelectTicketTypeAdapter);

		// A default booking keeps the getters from hitting null when the Intent has no booking
		// extra; onCreate replaces it when the extra is present.
		mTicketHistoryDataSelectResultData = new TicketHistoryDataSelectResultData();
		mTicketHistoryDataCreditResultData = new TicketHistoryDataCreditResultData();
		mHandler = new Handler();
	}

	private void getTicketPriceDetail(){
		Locale locale = LanguageUtility.getLocale();
		// The locale becomes a hyphenated tag for the API; for example, zh_TW is sent as zh-TW.
		String lang = locale.toString().replace("_","-");

		// Blanks the computer code of a cancelled leg before the request, which also changes the
		// booking object that is later returned to the caller.
		if(mTicketHistoryDataSelectResultData.getDepartureIsCancel() == 1){
			mTicketHistoryDataSelectResultData.setDepartureComputerCode("");
		}
		if(mTicketHistoryDataSelectResultData.getReturnIsCancel() == 1){
			mTicketHistoryDataSelectResultData.setReturnComputerCode("");
		}

		String module_version = "CTCB_1";

		// Blocking network call; it is only reached from the worker thread in
		// reloadDataListViewOnBackGroundThread. Passenger counts for each leg are sent as strings.
		JsonNode resultNode = TRTrainService.getTicketOrderDetail(
				lang,
				module_version,
				mTicketHistoryDataSelectResultData.getTicketID(),
				mTicketHistoryDataSelectResultData.getPersonID(),

				mTicketHistoryDataSelectResultData.getDepartureComputerCode(),
				String.valueOf(mTicketHistoryDataSelectResultData.getDepartAdult()),
				String.valueOf(mTicketHistoryDataSelectResultData.getDepartChild()),
				String.valueOf(mTicketHistoryDataSelectResultData.getDepartSenior()),
				String.valueOf(mTicketHistoryDataSelectResultData.getDepartDisabled()),
				mTicketHistoryDataSelectResultData.getReturnComputerCode(),
				String.valueOf(mTicketHistoryDataSelectResultData.getReturnAdult()),
				String.valueOf(mTicketHistoryDataSelectResultData.getReturnChild()),
				String.valueOf(mTicketHistoryDataSelectResultData.getReturnSenior()),
				String.valueOf(mTicketHistoryDataSelectResultData.getReturnDisabled())
		);

		// Read before the NullNode check; has() on a NullNode returns false, so a null response
		// leaves mDescription unchanged.
		if (resultNode.has("Description")) {
			mDescription = resultNode.get("Description").asText();
		}

		// On success it fills the order number, total and fare list and enables submit. On any
		// failure it shows mDescription in the non-cancelable dialog.
		if (resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
			mIsSuccess = resultNode.get("IsSuccess").asBoolean();

			if (resultNode.has("OrderNo")) {
				mOrderNo = resultNode.get("OrderNo").asText();
			}

			if (resultNode.has("TotalPrice")) {
				mTotalPrice = resultNode.get("TotalPrice").asInt();
			}

			if(resultNode.has("TicketPriceList")){
				// Replaces the list reference, so a reader still holding the old list keeps seeing
				// the old data.
				mTicketPriceDataList = processTicketPriceDataListFromJsonNode(resultNode.get("TicketPriceList"));
			}

			mSubmit.setClickable(true);

		} else { // 取得API回傳Description

			showCollectSuccessDialogOnMainThread();
		}
	}

	private void initDataListAndRefreshView(){
		mInitLoadData = false;

		// Clears the list the adapter was first given, so the screen starts empty before the first
		// post.
		mTicketPriceItemDataList.clear();

		// The first refresh shows the loading row at once; the background load posts a second
		// refresh with the fetched fares.
		reloadDataListViewOnMainThread();

		reloadDataListViewOnBackGroundThread();
	}

	private void reloadDataListViewOnBackGroundThread(){
		// load ticket price data from API
		try {
			Thread tmpThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						getTicketPriceDetail();

						// Set even when the API reports failure, so the loading row disappears
						// either way; only an exception in getTicketPriceDetail skips this and
						// leaves the loading row in place.
						mInitLoadData = true;

						reloadDataListViewOnMainThread();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
			tmpThread.start();
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	private void reloadDataListViewOnMainThread() {
		// reload data list view from ticket price data list
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					reloadDataListViewOnMainThreadProcess();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new item list from mTicketPriceDataList, shows the sum of each entry's TotalPrice,
	 * appends mProcessItem while loading, hands the list to the adapter and sizes the ListView to
	 * fit every row. The displayed sum comes from the entries, while the amount charged is
	 * mTotalPrice from the API. With an empty fare list the money text is left as it was.
	 */
	private void reloadDataListViewOnMainThreadProcess() {
		try {
			ArrayList<TicketPriceItemData> tmpTicketPriceItemDataList = new ArrayList<TicketPriceItemData>();

			if ((mTicketPriceDataList != null) && (mTicketPriceDataList.size() > 0)) {
				tmpTicketPriceItemDataList.addAll(mTicketPriceDataList);
				int moneySum = 0;
				for (int i = 0; i < tmpTicketPriceItemDataList.size(); i++){
					// The cast holds because the list contains only fare entries at this point;
					// the loading row is appended afterwards. Example: totals 300 and 150 display
					// 450.
					moneySum += ((TicketPriceData) tmpTicketPriceItemDataList.get(i)).getTotalPrice();
				}

				mTextViewMoney.setText(String.valueOf(moneySum));
			}

			// Add process item while data is still loading
			if (!mInitLoadData) {
				tmpTicketPriceItemDataList.add(mProcessItem);
			}

			mCreditCardSelectTicketTypeAdapter.setTicketPriceItemDataList(tmpTicketPriceItemDataList);

			setListViewHeightBasedOnChildren(mTicketTypeListView);

			// Fare rows are display only, so clicking and the enabled state are both turned off.
			mTicketTypeListView.setClickable(false);
			mTicketTypeListView.setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 *  顯示畫面
	 * */
	private void refreshView(){
		//去回程
		if(mTicketHistoryDataSelectResultData.getViewType()==1){ // 1:回程
			// ViewType 1 hides the departure block and 0 hides the return block; any other value
			// shows and fills both.
			mLinearLayoutDepart.setVisibility(View.GONE);
		}else{
			mLinearLayoutDepart.setVisibility(View.VISIBLE);
			setDepartData();
		}

		if(mTicketHistoryDataSelectResultData.getViewType()==0){ // 0:去程
			mLinearLayoutReturn.setVisibility(View.GONE);
		}else{
			mLinearLayoutReturn.setVisibility(View.VISIBLE);
			setReturnData();
		}

		//判斷從History帶過來的資料是否為0
		if(mTicketHistoryDataSelectResultData.getDepartAdult() == 0){
			// Passenger counts for both legs are written even when one leg's block is hidden.
			mDepartAdultTextView.setText("0");
		}else{
			mDepartAdultTextView.setText(String.valueOf(mTicketHistoryDataSelectResultData.getDepartAdult()));
		}
		if(mTicketHistoryDataSelectResultData.getDepartSenior() == 0){
			mDepartSeniorTextView.setText("0");
		}else{
			mDepartSeniorTextView.setText(String.valueOf(mTicketHistoryDataSelectResultData.getDepartSenior()));
		}
		if(mTicketHistoryDataSelectResultData.getDepartChild() == 0){
			mDepartChildTextView.setText("0");
		}else{
			mDepartChildTextView.setText(String.valueOf(mTicketHistoryDataSelectResultData.getDepartChild()));
		}
		if(mTicketHistoryDataSelectResultData.getDepartDisabled() == 0){
			mDepartDisabledTextView.setText("0");
		}else{
			mDepartDisabledTextView.setText(String.valueOf(mTicketHistoryDataSelectResultData.getDepartDisabled()));
		}
		if(mTicketHistoryDataSelectResultData.getReturnAdult() == 0){
			mReturnAdultTextView.setText("0");
		}else{
			mReturnAdultTextView.setText(String.valueOf(mTicketHistoryDataSelectResultData.getReturnAdult()));
		}
		if(mTicketHistoryDataSelectResultData.getReturnSenior() == 0){
			mReturnSeniorTextView.setText("0");
		}else{
			mReturnSeniorTextView.setText(String.valueOf(mTicketHistoryDataSelectResultData.getReturnSenior()));
		}
		if(mTicketHistoryDataSelectResultData.getReturnChild() == 0){
			mReturnChildTextView.setText("0");
		}else{
			mReturnChildTextView.setText(String.valueOf(mTicketHistoryDataSelectResultData.getReturnChild()));
		}
		if(mTicketHistoryDataSelectResultData.getReturnDisabled() == 0){
			mReturnDisabledTextView.setText("0");
		}else{
			mReturnDisabledTextView.setText(String.valueOf(mTicketHistoryDataSelectResultData.getReturnDisabled()));
		}

	}

	/**
	 * For ViewType 0 the departure button shows the one-way label. Station names are Chinese only
	 * for Locale.TAIWAN and English otherwise, and times pass through ACUtility.getHHmmssToHHmm.
	 */
	private void setDepartData(){
		if (mTicketHistoryDataSelectResultData.getViewType() == 0) { // 0:去程
			mDepartureButton.setText(getResources().getString(R.string.tc_ticket_one_way));
		}

		mDepartDateTextView.setText(mTicketHistoryDataSelectResultData.getDepartureDate());

		mDepartureNumTrainTypeTextView.setText(mTicketHistoryDataSelectResultData.getDepartureTrain()
				+ " " + mTicketHistoryDataSelectResultData.getDepartTrainType());

		if ( LanguageUtility.getLocale().equals(Locale.TAIWAN) ) { // 中文
			mDepartureFromTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton()
					.getStationInfoByStationID(mTicketHistoryDataSelectResultData.getFromStation()).getChineseName());
			mDepartureToTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton()
					.getStationInfoByStationID(mTicketHistoryDataSelectResultData.getToStation()).getChineseName());
		} else { // 英文
			mDepartureFromTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton()
					.getStationInfoByStationID(mTicketHistoryDataSelectResultData.getFromStation()).getEnglishName());
			mDepartureToTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton()
					.getStationInfoByStationID(mTicketHistoryDataSelectResultData.getToStation()).getEnglishName());
		}

		mDepartureFromTimeTextView.setText(ACUtility.getHHmmssToHHmm(mTicketHistoryDataSelectResultData.getDepartureStationDEPTime()));
		mDepartureToTimeTextView.setText(ACUtility.getHHmmssToHHmm(mTicketHistoryDataSelectResultData.getDepartureStationARRTime()));
	}

	/**
	 * The return leg swaps the stations: it departs from the booking's ToStation and arrives at
	 * its FromStation, so one booking record covers both directions.
	 */
	private void setReturnData(){
		if (mTicketHistoryDataSelectResultData.getViewType() == 1) { // 1:回程
			mReturnButton.setText(getResources().getString(R.string.tc_ticket_one_way));
		}

		mReturnDateTextView.setText(mTicketHistoryDataSelectResultData.getReturnDate());

		mReturnNumTrainTypeTextView.setText(mTicketHistoryDataSelectResultData.getReturnTrain()
				+ " " + mTicketHistoryDataSelectResultData.getReturnTrainType());

		if ( LanguageUtility.getLocale().equals(Locale.TAIWAN) ) { // 中文
			mReturnFromTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton()
					.getStationInfoByStationID(mTicketHistoryDataSelectResultData.getToStation()).getChineseName());
			mReturnToTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton()
					.getStationInfoByStationID(mTicketHistoryDataSelectResultData.getFromStation()).getChineseName());
		}else { // 英文
			mReturnFromTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton()
					.getStationInfoByStationID(mTicketHistoryDataSelectResultData.getToStation()).getEnglishName());
			mReturnToTextView.setText(WELVEBEXApplication.getTrTCInformationSingleton()
					.getStationInfoByStationID(mTicketHistoryDataSelectResultData.getFromStation()).getEnglishName());
		}

		mReturnFromTimeTextView.setText(ACUtility.getHHmmssToHHmm(mTicketHistoryDataSelectResultData.getReturnStationDEPTime()));
		mReturnToTimeTextView.setText(ACUtility.getHHmmssToHHmm(mTicketHistoryDataSelectResultData.getReturnStationARRTime()));
	}

	/**
	 * Sizes a ListView to show every row without scrolling. Each row is measured with the list's
	 * width as an AT_MOST limit and unbounded height, the heights are summed, and one divider is
	 * added per gap. Example: three 40px rows with a 2px divider give 40*3 + 2*2 = 124. A null
	 * adapter leaves the list untouched; an empty adapter gives a height of minus one divider.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		View view = null;

		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row view is passed back as convertView, so the adapter can reuse one
			// view for every measurement.
			view = listAdapter.getView(i, view, listView);

			// Only the first row gets layout params; when the adapter recycles that view for later
			// rows, they keep the same params.
			if ( i == 0 ) {
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	@Override
	protected void onResume() {
		// Lets posted dialogs show again once the activity is back in front.
		super.onResume();
		mIsFinishActivity = false;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Blocks posted dialogs and re-enables the captcha button, so a refresh still waiting for
		// its image does not leave the button disabled after the user returns.
		mIsFinishActivity = true;
		mCatchaDataButton.setClickable(true);

	}

	/**
	 * Shared by the submit and captcha-refresh buttons and dispatched by view ID; submit opens the
	 * payment page directly, without running checkPayByCreditCardOnlineCorrect.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.submit:
				payByCreditCardOnlineByChinaTrust();

				break;
				
			case R.id.refresh_code: // 重新取得驗證碼
				reloadCacheCodeOnBackGroundThread();

				break;
			}
		}
	};

	/**
	 * Only the left title icon acts on clicks; it finishes without setting a result, so the caller
	 * receives the default cancelled result.
	 */
	private class TitleBarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.titleLeftIconImageView:
				finish();
				break;
			}
		}
	}
}
