package tw.gov.jaldavel.TWeBooking.creditcard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.adapter.TicketPriceDataAdapter;
import tw.gov.jaldavel.TWeBooking.creditcard.data.ProcessItem;
import tw.gov.jaldavel.TWeBooking.creditcard.data.SeatData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryDataCreditResultData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryDataSelectResultData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketPriceData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketPriceItemData;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.ReTransactionConfirmDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseResultFinishActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderLog;
import tw.gov.jaldavel.TWeBooking.train.data.TicketSeatsDetail;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

/**
 * The window uses a custom title bar, so title views come from getWindow() while body views come
 * from the content layout.
 */
public class CreditCardPaymentVerifyActivity extends WELVEBEXBaseResultFinishActivity {
	private TextView mTitleTextView;
	private TicketPriceDataAdapter mTicketPriceDataAdapter;

	// Progress dialog
	private ProgressDialog mProgressDialog;

	// Progress dialog
	private ProgressDialog mCancelTicketProgressDialog;

	/**
	 * True from onPause until the next onResume, and false before the first onResume. The posted
	 * dialog helpers check it so they do not show or dismiss dialogs while the activity is in the
	 * background.
	 */
	private boolean mIsFinishActivity;


	/**
	 * Selectors passed to setTrainSeatIcon. As final int fields with constant initialisers they
	 * are compile-time constants, which lets them serve as switch case labels there; DEPART also
	 * matches GoOrBack 0 used for outbound seats.
	 */
	private final int DEPART = 0;
	private final int RETURN = 1;


	// views
	private Button mSubmit;
	private Button mDepartureButton;
	private Button mReturnButton;

	/**
	 * Created in initData on the main thread during onCreate, so each Runnable posted to it from a
	 * worker thread runs on the main thread, in posting order.
	 */
	private Handler mHandler;

	private Context mContext;

	private TextView mDepartDateTextView;
	private TextView mReturnDateTextView;
	private TextView mDepartureNumTrainTypeTextView;
	private TextView mReturnNumTrainTypeTextView;
	private TextView mDepartureFromTextView;
	private TextView mDepartureToTextView;
	private TextView mReturnFromTextView;
	private TextView mReturnToTextView;
	private TextView mDepartureFromTimeTextView;
	private TextView mDepartureToTimeTextView;
	private TextView mReturnFromTimeTextView;
	private TextView mReturnToTimeTextView;
	private LinearLayout mLinearLayoutDepart1;
	private LinearLayout mLinearLayoutDepart2;
	private LinearLayout mLinearLayoutDepart3;
	private LinearLayout mLinearLayoutReturn1;
	private LinearLayout mLinearLayoutReturn2;
	private LinearLayout mLinearLayoutReturn3;
	private LinearLayout mLinearLayoutDepart;
	private LinearLayout mLinearLayoutReturn;
	private ImageView mImageViewDepartIcon00;
	private ImageView mImageViewDepartIcon01;
	private ImageView mImageViewDepartIcon10;
	private ImageView mImageViewDepartIcon11;
	private ImageView mImageViewDepartIcon20;
	private ImageView mImageViewDepartIcon21;
	private ImageView mImageViewDepartLine1;
	private ImageView mImageViewDepartLine2;
	private ImageView mImageViewDepartLine3;
	private ImageView mImageViewReturnIcon00;
	private ImageView mImageViewReturnIcon01;
	private ImageView mImageViewReturnIcon10;
	private ImageView mImageViewReturnIcon11;
	private ImageView mImageViewReturnIcon20;
	private ImageView mImageViewReturnIcon21;
	private ImageView mImageViewReturnLine1;
	private ImageView mImageViewReturnLine2;
	private ImageView mImageViewReturnLine3;
	private TextView mTextViewDepartCar00;
	private TextView mTextViewDepartCar01;
	private TextView mTextViewDepartCar10;
	private TextView mTextViewDepartCar11;
	private TextView mTextViewDepartCar20;
	private TextView mTextViewDepartCar21;
	private TextView mTextViewReturnCar00;
	private TextView mTextViewReturnCar01;
	private TextView mTextViewReturnCar10;
	private TextView mTextViewReturnCar11;
	private TextView mTextViewReturnCar20;
	private TextView mTextViewReturnCar21;
	private TextView mTextViewDepartSeat00;
	private TextView mTextViewDepartSeat01;
	private TextView mTextViewDepartSeat10;
	private TextView mTextViewDepartSeat11;
	private TextView mTextViewDepartSeat20;
	private TextView mTextViewDepartSeat21;
	private TextView mTextViewReturnSeat00;
	private TextView mTextViewReturnSeat01;
	private TextView mTextViewReturnSeat10;
	private TextView mTextViewReturnSeat11;
	private TextView mTextViewReturnSeat20;
	private TextView mTextViewReturnSeat21;
	private TextView mTextViewMoney;
	private TextView mTextViewCreditCardNumber;
	private TextView mTextViewApprovalCode;


	// ListView
	private ListView mTicketTypeListView;

	/**
	 * Built fresh each time showConfirmDialogOnMainThread runs; its button 0 closes the screen and
	 * button 1 asks the service again.
	 */
	private ReTransactionConfirmDialog mReTransactionConfirmDialog;
	// data
	private TicketHistoryDataCreditResultData mTicketHistoryDataCreditResultData;
	private ProcessItem mProcessItem;
	/**
	 * Price rows from the second source. loadDataFromDBlOnBackGroundThread appends to them, and a
	 * parsed TicketPriceList replaces them wholesale. The list refresh shows them after the
	 * holder's own price rows.
	 */
	private ArrayList<TicketPriceData> mTicketPriceDataList;
	/**
	 * Backing list handed to the adapter. It is cleared and refilled on each list refresh, which
	 * runs on the main thread.
	 */
	private ArrayList<TicketPriceItemData> mTicketPriceItemDataList;
	private boolean mInitLoadData;

	private boolean mIsSuccess;
	private boolean mIsPaymentSuccess;
	/**
	 * Text for the error and timeout dialogs, filled from the service's Description field or from
	 * string resources.
	 */
	private String mDescription;
	/**
	 * Status text picked in updateHistoryDataAndLogDB from mPaymentStatus and shown in the final
	 * or progress dialog. A negative status other than -1 or -2 keeps the previous value, which
	 * starts as an empty string.
	 */
	private String mDialogDescription;
	/**
	 * Copy of the service's PaymentStatus field; it starts at 0. updateHistoryDataAndLogDB treats
	 * values below 0 as failed, 0 to 2 as still in progress and 3 as paid.
	 */
	private int mPaymentStatus;
	private String mResultDescription;
	private String mOrderNo;
	private String mLast4digitPAN;
	private String mAuthCode;
	private int mTotalPrice;
	private int mOrderType;
	/**
	 * Seat lists for the outbound and return legs. They are replaced by parsed GoSeats/BackSeats
	 * or appended from the local seat table, and are copied into the holder before each redraw.
	 */
	private ArrayList<SeatData> mGoSeats;
	private ArrayList<SeatData> mBackSeats;
	private boolean mIsProgressDialog;


	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;

	/**
	 * Reacts to the submit button, which closes this screen; it is attached to that button in
	 * initData.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.submit:
					UtilDebug.Log("CreditCardPaymentVerifyActivity", " finish");
					CreditCardPaymentVerifyActivity.this.finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Looks views up through getWindow() because they belong to the custom title layout installed
	 * by setFeatureInt, so it has to run after that call. It hides the right icon, leaving the
	 * left one, which finishes the screen, as the usable control.
	 */
	private void setTitlebar(){
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView)getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleRightIconImageView = (ImageView)getWindow().findViewById(R.id.titleRightIconImageView);

		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView.setOnClickListener(titleBarClickListener);

		mTitleTextView = (TextView)getWindow().findViewById(R.id.titleTextView);
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets the title from a string resource id; setTitlebar must have run first so mTitleTextView
	 * is not null.
	 */
	public void setTitleText(int rid) {
		mTitleTextView.setText(getResources().getString(rid));
	}

	/**
	 * 設定Title、ID、資料等等...
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A window feature has to be requested before setContentView, or Android throws when
		// content is added; the custom title layout itself is installed right after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_credit_card_payment_verify_layout);

		//Custom predefined title bar
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_booking_ticket);
		// The title views exist only once the custom title layout above is installed.
		setTitlebar();
		setTitleText(R.string.credit_card_payment_result);
		
		// initID must come before initData, which attaches the listener to mSubmit and the adapter
		// to mTicketTypeListView found here.
		initID();
		initData();
		// Path from a fresh payment: the extra carries the selection plus its pay data, whose lidm
		// value becomes the order number queried later.
		if (this.getIntent().hasExtra("KEY_OF_TicketHistoryDataSelectResultData")) {
			TicketHistoryDataSelectResultData ticketHistoryDataSelectResultData = this.getIntent()
					.getParcelableExtra("KEY_OF_TicketHistoryDataSelectResultData");
			UtilDebug.Log("CreditCardPaymentVerifyActivity", " ticketHistoryDataSelectResultData getLidm = "+ticketHistoryDataSelectResultData.getMPayData().getLidm());
			if (ticketHistoryDataSelectResultData != null) {
				// Converts the selection into the credit-result holder that the redraw methods
				// read from.
				mTicketHistoryDataCreditResultData = new TicketHistoryDataCreditResultData(ticketHistoryDataSelectResultData);
				UtilDebug.Log("CreditCardPaymentVerifyActivity", "getIntent mTicketHistoryDataCreditResultData   KEY_OF_TicketHistoryDataSelectResultData");
				for(SeatData seatData: mTicketHistoryDataCreditResultData.getGoSeatsDataList())
				{
					UtilDebug.Log("CreditCardPamentVerifyActivity", "TicketHistoryDataCreditResultData,GoSeatsDataList,CarNumber: "+seatData.getCarNumber()+",SeatNumber"+seatData.getSeatNumber());
				}
				for(SeatData seatData: mTicketHistoryDataCreditResultData.getBackSeatsDataList())
				{
					UtilDebug.Log("CreditCardPamentVerifyActivity", "TicketHistoryDataCreditResultData,BackSeatsDataList,CarNumber: "+seatData.getCarNumber()+",SeatNumber"+seatData.getSeatNumber());
				}
				for(TicketPriceData ticketPriceData: mTicketHistoryDataCreditResultData.getTicketPriceDataList())
				{
					UtilDebug.Log("CreditCardPamentVerifyActivity", "TicketHistoryDataCreditResultData,BackSeatsDataList,Quantity: "+ticketPriceData.getQuantity()+",ScheduleKind: "+ticketPriceData.getScheduleKind()+
							",TicketKind: "+ticketPriceData.getTicketKind()+",TotalPrice: "+ticketPriceData.getTotalPrice()+",UnitPrice: "+ticketPriceData.getUnitPrice());
				}
				UtilDebug.Log("CreditCardPaymentVerifyActivity", " getIntent mTicketHistoryDataCreditResultData,ticketID: "+mTicketHistoryDataCreditResultData.getTicketID());
				// Both refreshes are posted to mHandler, so they run after onCreate returns and
				// show the booking details before the service answers.
				refreshDataListViewOnMainThread();
				refreshViewOnMainThread();

				// mProgressDialog is still the unshown placeholder from initData here, so this
				// check passes and progressDialogShow replaces it with a visible, cancelable
				// dialog.
				if(!mProgressDialog.isShowing()){
					progressDialogShow();
				}
				// Looks up the order number and then queries the service off the main thread; the
				// progress dialog stays up until a result or error step dismisses it.
				getDataFromTicketLogOnBackGroundThread();
			}
		}else if(this.getIntent().hasExtra("KEY_OF_TICKETHISTORYDATA")){
			TicketHistoryData ticketHistoryData = this
					.getIntent().getParcelableExtra("KEY_OF_TICKETHISTORYDATA");
			if (ticketHistoryData != null) {
				mTicketHistoryDataCreditResultData = new TicketHistoryDataCreditResultData(ticketHistoryData);
				UtilDebug.Log("CreditCardPaymentVerifyActivity", " getIntent ticketHistoryData,ticketID: "+mTicketHistoryDataCreditResultData.getTicketID()+",personID: "+mTicketHistoryDataCreditResultData.getPersonID());
				mTitleTextView.setText( getString(R.string.credit_card_payment_result) );
				refreshDataListViewOnMainThread();
				refreshViewOnMainThread();
				// Fills card digits, auth code, total, seats and prices from the local tables,
				// then redraws; it may also start a service re-check when the stored order type is
				// 4.
				loadDataFromDBlOnBackGroundThread();
			}
		}
	}

	/**
	 * Runs on the main thread from the OK-button variant of showCollectSuccessDialogOnMainThread
	 * after the service has answered. It copies the values gathered by checkTicketTransaction into
	 * the holder, rebuilds the holder's price list from the order detail rows stored under
	 * mOrderNo, and redraws the seats and list. writeDataToDB, called right after, reads the seat
	 * lists set here.
	 */
	private void setDataRefreshView(){
		UtilDebug.Log("CreditCardPaymentActivity", "finished payByCreditCardOnline");
		mTicketHistoryDataCreditResultData.setOrderNo(mOrderNo);
		mTicketHistoryDataCreditResultData.setCreditCarNumber(mLast4digitPAN);
		mTicketHistoryDataCreditResultData.setAuthCode(mAuthCode);
		mTicketHistoryDataCreditResultData.setTotalPrice(mTotalPrice);
		mTicketHistoryDataCreditResultData.setGoSeatsDataList(mGoSeats);
		mTicketHistoryDataCreditResultData.setBackSeatsDataList(mBackSeats);

		// Reads from the store returned by getRealRalRailwayInfoSingletonInstance, not the one
		// used for ticket history rows.
		RealRailwayDBControlSingleton realRailwayDBControlSingleton = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
		ArrayList<TicketOrderDetail> tmpTicketOrderDetailList = realRailwayDBControlSingleton.selectTicketOrderDetailByOrderNo(mOrderNo);
		ArrayList<TicketPriceData> tmpTicketPriceDataList = new ArrayList<TicketPriceData>();
		// Each order detail row becomes one price row: the stored ScheduleType feeds ScheduleKind,
		// and the other four fields copy across by name. For example, a row with quantity 2, unit
		// price 375 and total 750 yields a price row with those same three numbers.
		for (int i = 0; i < tmpTicketOrderDetailList.size(); i++) {
			TicketPriceData tmpTicketPriceData = new TicketPriceData();
			tmpTicketPriceData.setQuantity(tmpTicketOrderDetailList.get(i).getQuantity());
			tmpTicketPriceData.setScheduleKind(tmpTicketOrderDetailList.get(i).getScheduleType());
			tmpTicketPriceData.setTicketKind(tmpTicketOrderDetailList.get(i).getTicketKind());
			tmpTicketPriceData.setTotalPrice(tmpTicketOrderDetailList.get(i).getTotalPrice());
			tmpTicketPriceData.setUnitPrice(tmpTicketOrderDetailList.get(i).getUnitPrice());
			tmpTicketPriceDataList.add(tmpTicketPriceData);
		}
		// The holder's list is replaced, not appended to; the list refresh then shows this list
		// followed by mTicketPriceDataList.
		mTicketHistoryDataCreditResultData.setTicketPriceDataList(tmpTicketPriceDataList);

		// Logging only: dumps both seat lists and the price list before the redraw.
		for(SeatData seatData: mGoSeats){
			UtilDebug.Log("CreditCardPamentVerifyActivity","mTicketHistoryDataCreditResultData,mIsPaymentSuccess,GoSeatsDataList,CarNumber: "+seatData.getCarNumber()+",SeatNumber"+seatData.getSeatNumber());
		}
		for(SeatData seatData: mBackSeats){
			UtilDebug.Log("CreditCardPamentVerifyActivity", "mTicketHistoryDataCreditResultData,mIsPaymentSuccess,BackSeatsDataList,CarNumber: "+seatData.getCarNumber()+",SeatNumber"+seatData.getSeatNumber());
		}
		for(TicketPriceData ticketPriceData: mTicketPriceDataList){
			UtilDebug.Log("CreditCardPamentVerifyActivity", "mTicketHistoryDataCreditResultData,mIsPaymentSuccess,mTicketPriceDataList,Quantity: "+ticketPriceData.getQuantity()+",ScheduleKind: "+ticketPriceData.getScheduleKind()+
					",TicketKind: "+ticketPriceData.getTicketKind()+",TotalPrice: "+ticketPriceData.getTotalPrice()+",UnitPrice: "+ticketPriceData.getUnitPrice());
		}
		for(SeatData seatData: mTicketHistoryDataCreditResultData.getBackSeatsDataList()){
			UtilDebug.Log("CreditCardPamentVerifyActivity", "after set backseats mTicketHistoryDataCreditResultData.getBackSeatsDataList,CarNumber: "+seatData.getCarNumber()+",SeatNumber"+seatData.getSeatNumber());
		}
		// Both calls post to mHandler, so although this method is already on the main thread, the
		// redraws run after the current message finishes.
		refreshDataListViewOnMainThread();
		refreshViewOnMainThread();
	}

	/**
	 * Same copy-and-redraw steps as setDataRefreshView, but called on the worker thread of
	 * loadDataFromDBlOnBackGroundThread after the local reads. It reaches the views through the
	 * two posted refreshes at its end.
	 */
	private void setDataFromDBRefreshView(){
		UtilDebug.Log("CreditCardPaymentVerifyActivity", ",getTicketTransactionDetail,OrderNo: "+mOrderNo+",CreditCarNumber: "+mLast4digitPAN+",AuthCode: "+mAuthCode+",TotalPrice: "+mTotalPrice+",PaymentStatus: "+mPaymentStatus+",IsPaymentSuccess: "+mIsPaymentSuccess);

		UtilDebug.Log("CreditCardPaymentActivity", "finished payByCreditCardOnline");
		mTicketHistoryDataCreditResultData.setOrderNo(mOrderNo);
		mTicketHistoryDataCreditResultData.setCreditCarNumber(mLast4digitPAN);
		mTicketHistoryDataCreditResultData.setAuthCode(mAuthCode);
		mTicketHistoryDataCreditResultData.setTotalPrice(mTotalPrice);
		mTicketHistoryDataCreditResultData.setGoSeatsDataList(mGoSeats);
		mTicketHistoryDataCreditResultData.setBackSeatsDataList(mBackSeats);

		RealRailwayDBControlSingleton realRailwayDBControlSingleton = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
		ArrayList<TicketOrderDetail> tmpTicketOrderDetailList = realRailwayDBControlSingleton.selectTicketOrderDetailByOrderNo(mOrderNo);
		ArrayList<TicketPriceData> tmpTicketPriceDataList = new ArrayList<TicketPriceData>();
		for (int i = 0; i < tmpTicketOrderDetailList.size(); i++) {
			TicketPriceData tmpTicketPriceData = new TicketPriceData();
			tmpTicketPriceData.setQuantity(tmpTicketOrderDetailList.get(i).getQuantity());
			tmpTicketPriceData.setScheduleKind(tmpTicketOrderDetailList.get(i).getScheduleType());
			tmpTicketPriceData.setTicketKind(tmpTicketOrderDetailList.get(i).getTicketKind());
			tmpTicketPriceData.setTotalPrice(tmpTicketOrderDetailList.get(i).getTotalPrice());
			tmpTicketPriceData.setUnitPrice(tmpTicketOrderDetailList.get(i).getUnitPrice());
			tmpTicketPriceDataList.add(tmpTicketPriceData);
			// Logs the row just added; indexing by i works because the new list grows in step with
			// the loop.
			UtilDebug.Log("CreditCardPaymentVerifyActivity",
					",loadDataFromDBlOnBackGroundThread,tmpTicketPriceDataList,TicketPriceData, ScheduleKind: "+tmpTicketPriceDataList.get(i).getScheduleKind()+
							",TicketKind: "+tmpTicketPriceDataList.get(i).getTicketKind()+",UnitPrice: "+tmpTicketPriceDataList.get(i).getUnitPrice()+
							",Quantity: "+tmpTicketPriceDataList.get(i).getQuantity()+",TotalPrice: "+tmpTicketPriceDataList.get(i).getTotalPrice());
		}
		mTicketHistoryDataCreditResultData.setTicketPriceDataList(tmpTicketPriceDataList);

		for(SeatData seatData: mGoSeats){
			UtilDebug.Log("CreditCardPamentVerifyActivity","mTicketHistoryDataCreditResultData,mIsPaymentSuccess,GoSeatsDataList,CarNumber: "+seatData.getCarNumber()+",SeatNumber"+seatData.getSeatNumber());
		}
		for(SeatData seatData: mBackSeats){
			UtilDebug.Log("CreditCardPamentVerifyActivity", "mTicketHistoryDataCreditResultData,mIsPaymentSuccess,BackSeatsDataList,CarNumber: "+seatData.getCarNumber()+",SeatNumber"+seatData.getSeatNumber());
		}
		for(TicketPriceData ticketPriceData: mTicketPriceDataList){
			UtilDebug.Log("CreditCardPamentVerifyActivity", "mTicketHistoryDataCreditResultData,mIsPaymentSuccess,mTicketPriceDataList,Quantity: "+ticketPriceData.getQuantity()+",ScheduleKind: "+ticketPriceData.getScheduleKind()+
					",TicketKind: "+ticketPriceData.getTicketKind()+",TotalPrice: "+ticketPriceData.getTotalPrice()+",UnitPrice: "+ticketPriceData.getUnitPrice());
		}
		for(SeatData seatData: mTicketHistoryDataCreditResultData.getBackSeatsDataList()){
			UtilDebug.Log("CreditCardPamentVerifyActivity", "after set backseats mTicketHistoryDataCreditResultData.getBackSeatsDataList,CarNumber: "+seatData.getCarNumber()+",SeatNumber"+seatData.getSeatNumber());
		}
		refreshDataListViewOnMainThread();
		refreshViewOnMainThread();
	}

	/**
	 * 功能：
	 * 1. 取得訂單編號後向後台確認交易
	 * */
	private void getDataFromTicketLogOnBackGroundThread(){
		// Spawns a worker that takes the order number from the pay data's lidm value and stores it
		// on the holder and in mOrderNo. It then hands off to checkTicketTransaction, which starts
		// a second worker; no views are touched here.
		UtilDebug.Log("CreditCardPaymentVerifyActivity", ",getDataFromTicketLogOnBackGroundThread");
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					RealRailwayDBControlSingleton realRailwayInfoSingleton = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
					realRailwayInfoSingleton.selectTicketOrderLogByTicketID(
							mTicketHistoryDataCreditResultData.getTicketID());
					// mOrderNo is the order number sent to the service in checkTicketTransaction,
					// so it has to be set before that call.
					mOrderNo = mTicketHistoryDataCreditResultData.getMPayData().getLidm();
					mTicketHistoryDataCreditResultData.setOrderNo(mOrderNo);
					UtilDebug.Log("CreditCardPaymentVerifyActivity", ",getDataFromTicketLogOnBackGroundThread,orderNo: "+mOrderNo);
					// Called on this worker but starts another thread, after which this one ends.
					checkTicketTransaction();
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Spawns a worker that fills the shared fields from the local tables keyed by the holder's
	 * ticket ID. The order log gives order number, card digits, auth code and total; the seat
	 * table gives outbound and return seats; the order detail table, keyed by that order number,
	 * gives price rows. It then checks the stored history row and redraws through
	 * setDataFromDBRefreshView.
	 */
	private void loadDataFromDBlOnBackGroundThread(){
		UtilDebug.Log("CreditCardPaymentVerifyActivity", ",loadDataFromDBlOnBackGroundThread");
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Both names are taken from the same getter,
					// getRailwayDBControlSingletonInstance.
					RailwayDBControlSingleton railwayDBControlSingleton = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
					RailwayDBControlSingleton persionalRailwayDBControl = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
					// 原本的DB
					TicketOrderLog tmpTicketOrderLog = railwayDBControlSingleton.selectTicketOrderLogByTicketID(mTicketHistoryDataCreditResultData.getTicketID());
					// The order number read here is also the key for the order detail lookup
					// below.
					mOrderNo = tmpTicketOrderLog.getOrderNo();
					mLast4digitPAN = tmpTicketOrderLog.getCreditCardNumber();
					mAuthCode = tmpTicketOrderLog.getAuthCode();
					mTotalPrice = tmpTicketOrderLog.getTotalPrice();
					UtilDebug.Log("CreditCardPaymentVerifyActivity", ",loadDataFromDBlOnBackGroundThread,TicketOrderLog, mOrderNo: "+mOrderNo+
							",mLast4digitPAN: "+mLast4digitPAN+",mAuthCode: "+mAuthCode+",mTotalPrice: "+mTotalPrice+",TicketID: "+mTicketHistoryDataCreditResultData.getTicketID());
					// Seats are split by GoOrBack: 0 goes to mGoSeats and 1 to mBackSeats, while a
					// row with any other value is logged and dropped. Rows are appended, so the
					// lists grow if this runs twice.
					ArrayList<TicketSeatsDetail> mTicketSeatsDetailList = railwayDBControlSingleton.selectTicketSeatsDetailByTicketID(mTicketHistoryDataCreditResultData.getTicketID());
					for(TicketSeatsDetail ticketSeatsDetai: mTicketSeatsDetailList){
						SeatData seatData = new SeatData();
						seatData.setCarNumber(ticketSeatsDetai.getCarNumber());
						seatData.setSeatNumber(ticketSeatsDetai.getSeatNumber());
						UtilDebug.Log("CreditCardPaymentVerifyActivity", ",loadDataFromDBlOnBackGroundThread,SeatData, CarNumber: "+ticketSeatsDetai.getCarNumber()+",SeatNumber: "+ticketSeatsDetai.getSeatNumber()+",GoOrBack: "+ticketSeatsDetai.getGoOrBack());
						if(ticketSeatsDetai.getGoOrBack() == 0){
							mGoSeats.add(seatData);
						}
						if(ticketSeatsDetai.getGoOrBack() == 1){
							mBackSeats.add(seatData);
						}
					}
					// Price rows are appended to mTicketPriceDataList rather than to the holder's
					// list, so the list refresh shows them after any rows the holder already
					// carries.
					ArrayList<TicketOrderDetail> ticketOrderDetailList = railwayDBControlSingleton.selectTicketOrderDetailByOrderNo(mOrderNo);
					for(int i=0; i<ticketOrderDetailList.size(); i++){
						TicketPriceData ticketPriceData = new TicketPriceData();
						ticketPriceData.setScheduleKind(ticketOrderDetailList.get(i).getScheduleType());
						ticketPriceData.setTicketKind(ticketOrderDetailList.get(i).getTicketKind());
						ticketPriceData.setUnitPrice(ticketOrderDetailList.get(i).getUnitPrice());
						ticketPriceData.setQuantity(ticketOrderDetailList.get(i).getQuantity());
						ticketPriceData.setTotalPrice(ticketOrderDetailList.get(i).getTotalPrice());
						mTicketPriceDataList.add(ticketPriceData);
						UtilDebug.Log("CreditCardPaymentVerifyActivity",
								",loadDataFromDBlOnBackGroundThread,TicketPriceData, ScheduleKind: "+ticketOrderDetailList.get(i).getScheduleType()+
										",TicketKind: "+ticketOrderDetailList.get(i).getTicketKind()+",UnitPrice: "+ticketOrderDetailList.get(i).getUnitPrice()+
										",Quantity: "+ticketOrderDetailList.get(i).getQuantity()+",TotalPrice: "+ticketOrderDetailList.get(i).getTotalPrice());
					}
					// 個人的DB
					TicketHistoryData tmpTicketHistoryData = persionalRailwayDBControl.selectTicketHistoryByTicketID(mTicketHistoryDataCreditResultData.getTicketID());
					// OrderType 4: 交易逾時，重新確認交易
					if(tmpTicketHistoryData.getOrderType() == 4 && !mIsFinishActivity){
						UtilDebug.Log("CreditCardPaymentVerifyActivity", ",getSeatStatus: "+tmpTicketHistoryData.getSeatStatus());
						// Order type 4 is the value updateHistoryDataDB(4) records after a service
						// timeout. When the screen is in the foreground and no progress dialog is
						// up, the dialog is shown and the service asked again.
						if(!mProgressDialog.isShowing()){
							// Posts both steps to the main thread; checkTicketTransaction then
							// starts its own worker, so the redraw below does not wait for the
							// re-check.
							progressDialogShowAndChecktransactionOnMainThread();
						}
					}
					// Redraws with the locally stored values straight away; a re-check started
					// above may later overwrite these fields.
					setDataFromDBRefreshView();
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Asks the remote service for the current state of the payment on a new worker thread and
	 * records the answer. When IsSuccess is true, it copies each field that is present into the
	 * shared fields, and absent ones keep their previous values. Otherwise it closes the progress
	 * dialog and keeps the service's Description; on IsTimeOut it also marks the history row with
	 * status 4 and offers a retry. In either case, a response that carries IsPaymentSuccess goes
	 * on to updateHistoryDataAndLogDB, which turns mPaymentStatus into database writes and a
	 * dialog.
	 */
	private void checkTicketTransaction() {
		UtilDebug.Log("CreditCardPaymentVerifyActivity", "checkTicketTransaction");
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						RealRailwayDBControlSingleton realRailwayInfoSingleton = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
						TicketOrderLog tmpTicketOrderLog = realRailwayInfoSingleton.selectTicketOrderLogByTicketID(
								mTicketHistoryDataCreditResultData.getTicketID());
						// The holder's order number is taken from the order log in the real store,
						// while the request below sends mOrderNo as set by the caller.
						mTicketHistoryDataCreditResultData.setOrderNo(tmpTicketOrderLog.getOrderNo());

						final Locale locale = LanguageUtility.getLocale();
						// Turns the app locale into a hyphenated tag for the request, so en_US
						// becomes en-US.
						String lang = locale.toString().replace("_", "-"); // zh-TW

						String ticketID = mTicketHistoryDataCreditResultData.getTicketID();
						String orderNo = mOrderNo;

						JsonNode resultNode = TRTrainService.getTicketTransactionDetail(lang, ticketID, orderNo);
						// Success needs a result other than NullNode whose IsSuccess reads as
						// true; a missing IsSuccess fails the has test and falls to the else
						// branch.
						if (resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
							if(resultNode.has("PaymentStatus")){
								// asInt(0) gives 0 when the value cannot be read as a number,
								// which updateHistoryDataAndLogDB treats as still authorising.
								mPaymentStatus = resultNode.get("PaymentStatus").asInt(0);
								mOrderType = resultNode.get("PaymentStatus").asInt(0);
							}

							if(resultNode.has("IsPaymentSuccess")){
								mIsPaymentSuccess = resultNode.get("IsPaymentSuccess").asBoolean();
							}

							if(resultNode.has("ResultDescription")){
								mResultDescription = resultNode.get("ResultDescription").asText();
							}

							if(resultNode.has("OrderNo")){
								mOrderNo = resultNode.get("OrderNo").asText();
							}
							if(resultNode.has("Last4digitPAN")){
								mLast4digitPAN = resultNode.get("Last4digitPAN").asText();
							}
							if(resultNode.has("AuthCode")){
								mAuthCode = resultNode.get("AuthCode").asText();
							}
							if(resultNode.has("TotalPrice")){
								mTotalPrice = resultNode.get("TotalPrice").asInt();
							}

							// Each list is replaced wholesale by the parsed array; a field that is
							// present but not an array gives an empty list.
							if(resultNode.has("TicketPriceList")){
								mTicketPriceDataList = processTicketPriceDataListFromJsonNode(resultNode.get("TicketPriceList"));
							}
							if(resultNode.has("GoSeats")){
								mGoSeats = processSeatDataListFromJsonNode(resultNode.get("GoSeats"));
							}
							if(resultNode.has("BackSeats")){
								mBackSeats = processSeatDataListFromJsonNode(resultNode.get("BackSeats"));
							}

							UtilDebug.Log("CreditCardPaymentVerifyActivity", "getTicketTransactionDetail,OrderNo: "+mOrderNo+",CreditCarNumber: "+mLast4digitPAN+",AuthCode: "+mAuthCode
									+",TotalPrice: "+mTotalPrice+",PaymentStatus: "+mPaymentStatus+",IsPaymentSuccess: "+mIsPaymentSuccess);

							// Logging only: prints the parsed seats and price rows.
							for(SeatData seatData: mGoSeats){
								UtilDebug.Log("CreditCardPaymentVerifyActivity", "getTicketTransactionDetail,GoSeatsDataList,CarNumber: "+seatData.getCarNumber()+",SeatNumber"+seatData.getSeatNumber());
							}
							for(SeatData seatData: mBackSeats){
								UtilDebug.Log("CreditCardPaymentVerifyActivity", "getTicketTransactionDetail,BackSeatsDataList,CarNumber: "+seatData.getCarNumber()+",SeatNumber"+seatData.getSeatNumber());
							}
							for(TicketPriceData ticketPriceData: mTicketPriceDataList){
								UtilDebug.Log("CreditCardPaymentVerifyActivity", "getTicketTransactionDetail,mTicketPriceDataList,Quantity: "+ticketPriceData.getQuantity()+",ScheduleKind: "+ticketPriceData.getScheduleKind()+
										",TicketKind: "+ticketPriceData.getTicketKind()+",TotalPrice: "+ticketPriceData.getTotalPrice()+",UnitPrice: "+ticketPriceData.getUnitPrice());
							}
						}else{
							// Runs before the error handling so the waiting dialog does not stay
							// up when the request fails.
							closeProgressDialogOnMainThread(); // 記得要關閉mProgressDialog
							// if false , you can get error message from resultNode.get("Description").asText()
							if(resultNode.has("Description")){
								mDescription = resultNode.get("Description").asText();
							}

							// 交易逾時
							if(resultNode.has("IsTimeOut")&&resultNode.get("IsTimeOut").asBoolean(false)){
								updateHistoryDataDB(4);
								UtilDebug.Log("CreditCardPamentVerifyActivity", "IsTimeOut");
								mDescription = getString(R.string.payment_process_time_out);
								showCollectSuccessDialogOnMainThread(mDescription, getString(R.string.payment_process_again));
							}
						}
						// Sits outside the success test, so a failed request that reports
						// IsPaymentSuccess also reaches the database update, using the current
						// mPaymentStatus.
						if(resultNode.has("IsPaymentSuccess")){
							updateHistoryDataAndLogDB();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one status number into both the payment status and the order type of the current
	 * ticket's history row; the timeout path passes 4.
	 */
	private void updateHistoryDataDB(int status){
		RailwayDBControlSingleton railwayDBControlSingleton = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
		ArrayList<TicketHistoryData> ticketHistoryList = new ArrayList<TicketHistoryData>();
		ticketHistoryList = railwayDBControlSingleton.selectAllTicketHistory();
		TicketHistoryData tmpTicketHistoryData = railwayDBControlSingleton.selectTicketHistoryByTicketID(mTicketHistoryDataCreditResultData.getTicketID());

		tmpTicketHistoryData.setPaymentStatus(status);
		tmpTicketHistoryData.setOrderType(status);
		railwayDBControlSingleton.updataTicketHistory(tmpTicketHistoryData);
	}


	/**
	 * The dismiss is skipped while the activity is paused or when the dialog is not visible.
	 */
	private void closeProgressDialogOnMainThread(){
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(!mIsFinishActivity && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts progressDialogShow to the main thread so it can be requested from a worker.
	 */
	private void progressDialogShowOnMainThread(){
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					progressDialogShow();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used when a stored order of type 4 needs re-checking: it shows the waiting dialog on the
	 * main thread, then starts the service query.
	 */
	private void progressDialogShowAndChecktransactionOnMainThread(){
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					progressDialogShow();
					checkTicketTransaction();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates and shows a new indeterminate, cancelable dialog that replaces mProgressDialog;
	 * cancelling it, for example with Back, finishes the activity. It is skipped while paused or
	 * when the current dialog is already visible, so repeated calls do not stack dialogs.
	 */
	private void progressDialogShow(){
		if(!mIsFinishActivity && !mProgressDialog.isShowing()){
			mProgressDialog = ProgressDialog.show(CreditCardPaymentVerifyActivity.this, "", getString(R.string.please_wait), true, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							CreditCardPaymentVerifyActivity.this.finish();
						}
					});
		}
	}

	/**
	 * Cancels a ticket with the service on a worker thread, using the person ID and the given
	 * code. For a round trip, it marks one leg of the history row cancelled and updates that leg's
	 * computer code: departure for value 0, return for value 1. For a one-way trip, it updates the
	 * history row's ticket id and parses the order detail. A failed call shows the service's
	 * Description in a dialog, and afterwards the screen closes through reTransactionCancelTicket.
	 */
	private void sendCancelTicket(final String code, final int value, final TicketHistoryData mTicketHistoryData){
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String id = mTicketHistoryData.getPersonID();
					JsonNode resultNode = TRTrainService.cancelTrainTicket(id, code);
					// Description is read before the success test so the error dialog shown on
					// failure has the service's text.
					mDescription = resultNode.get("Description").asText();
					if (resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
						if(resultNode.has("OrderDetail")){
							final JsonNode orderDetailNode = resultNode.get("OrderDetail");
							// go ticket
							boolean isBookingGoTicket = false;
							boolean IsBookingBackTicket = false;
							String departureComputerCode = "";
							String returnComputerCode = "";

							// A leg counts as booked when its flag is true, and its ComputerCode
							// is then read from the matching trip data.
							if(orderDetailNode.has("IsBookingGoTicket")&&orderDetailNode.get("IsBookingGoTicket").asBoolean(false)) {
								isBookingGoTicket = true;
								departureComputerCode = orderDetailNode.get("GoTripData").get("ComputerCode").asText();
							}

							if(orderDetailNode.has("IsBookingBackTicket")&&orderDetailNode.get("IsBookingBackTicket").asBoolean(false)){
								IsBookingBackTicket = true;
								returnComputerCode = orderDetailNode.get("BackTripData").get("ComputerCode").asText();
							}

							// 如果有去有回
							if((isBookingGoTicket && IsBookingBackTicket) || (!ACUtility.isNullOrEmptyString(departureComputerCode) && !ACUtility.isNullOrEmptyString(returnComputerCode))){
								// Any value other than 0 or 1 leaves the round-trip row unchanged.
								if (value ==0){
									WELVEBEXApplication.getRailwayDBControlSingletonInstance()
											.UpdateTicketHistoryDepartureIsCancel(mTicketHistoryData.getTicketID());
									WELVEBEXApplication.getRailwayDBControlSingletonInstance()
											.UpdateTicketHistoryDepartureComputerCode(mTicketHistoryData.getTicketID());
								}else if(value ==1){
									WELVEBEXApplication.getRailwayDBControlSingletonInstance()
											.UpdateTicketHistoryReturnIsCancel(mTicketHistoryData.getTicketID());
									WELVEBEXApplication.getRailwayDBControlSingletonInstance()
											.UpdateTicketHistoryReturnComputerCode(mTicketHistoryData.getTicketID());
								}

							}else{
								WELVEBEXApplication.getRailwayDBControlSingletonInstance().updataTicketHistoryTicketId(mTicketHistoryData);
								TicketHistoryData.parseOneJsonNodeToUpdateHistoryData(orderDetailNode);
							}
						}
					}else{
						// Routed to the UI thread because a dialog cannot be shown from this
						// worker.
						showErrorDialogOnUiThread();
					}
					// Reached after both outcomes, so the activity finishes after any error dialog
					// has been queued.
					reTransactionCancelTicket();
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses runOnUiThread rather than mHandler; both deliver the work to the main thread.
	 */
	private void showErrorDialogOnUiThread(){
		try {
			CreditCardPaymentVerifyActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showErrorDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows mDescription, set by the cancel request, in a one-message CollectSuccessDialog built
	 * with mContext.
	 */
	private void showErrorDialog(){
		CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext, mDescription);
		collectSuccessDialog.show();
	}

	/**
	 * Runs on the checkTicketTransaction worker and turns mPaymentStatus into database writes and
	 * a dialog. Below 0 (failure), it resets the history row's payment status and order type to 0,
	 * saves the order log with card digits and auth code, and shows the failure text. From 0 to 2
	 * (still processing), it writes nothing to the tables and shows a cancel-or-retry dialog. At 3
	 * (paid), it sets seat status 1 and payment status and order type 2, saves both rows and shows
	 * success. Values above 3 do nothing.
	 */
	private void updateHistoryDataAndLogDB(){
		RailwayDBControlSingleton railwayDBControlSingleton2 = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
		RailwayDBControlSingleton railwayDBControlSingleton1 = WELVEBEXApplication.getRailwayDBControlSingletonInstance();

		String ticketID = mTicketHistoryDataCreditResultData.getTicketID();
		TicketHistoryData tmpTicketHistoryData = railwayDBControlSingleton2.selectTicketHistoryByTicketID(ticketID);
		UtilDebug.Log("Adam", "printTicketHistoryData,tmpTicketHistoryData from db "+tmpTicketHistoryData.getTicketID());


		// Card digits and auth code go into the holder first and from there into the order log
		// row, which is saved in the failure and paid branches.
		mTicketHistoryDataCreditResultData.setCreditCarNumber(mLast4digitPAN);
		mTicketHistoryDataCreditResultData.setAuthCode(mAuthCode);
		TicketOrderLog tmpTicketOrderLog = railwayDBControlSingleton1.selectTicketOrderLogByTicketID(ticketID);
		tmpTicketOrderLog.setCreditCardNumber(mTicketHistoryDataCreditResultData.getCreditCarNumber());
		tmpTicketOrderLog.setAuthCode(mTicketHistoryDataCreditResultData.getAuthCode());
		UtilDebug.Log("CreditCardPaymentVerifyActivity", ",updateHistoryDataAndLogDB,ticketID: "+ticketID+", CreditCarNumber: "+mTicketHistoryDataCreditResultData.getCreditCarNumber()+",AuthCode: "+mTicketHistoryDataCreditResultData.getAuthCode());

		if(mPaymentStatus < 0){
			UtilDebug.Log("CreditCardPaymentVerifyActivity", ",this.mPaymentStatus<0");
			// -2 and -1 each have their own message; other negative values keep whatever
			// mDialogDescription held, starting from an empty string.
			if(mPaymentStatus == -2){
				mDialogDescription = getString(R.string.credit_authorize_fail_cancel_authrization);
			}
			if(mPaymentStatus == -1){
				mDialogDescription = getString(R.string.credit_authorize_fail);
			}

			tmpTicketHistoryData.setPaymentStatus(0);
			tmpTicketHistoryData.setOrderType(0);
			UtilDebug.Log("CreditCardPaymentVerifyActivity", " updataTicketHistory,ticketID: "+tmpTicketHistoryData.getTicketID());
			railwayDBControlSingleton2.updataTicketHistory(tmpTicketHistoryData);
			UtilDebug.Log("CreditCardPaymentVerifyActivity","失敗 updateHistoryDataAndLogDB,mDialogDescription: "+mDialogDescription);
			railwayDBControlSingleton1.updataTicketOrderLog(tmpTicketOrderLog);
			// Shows the message with an OK button; that dialog's main-thread step also redraws and
			// inserts the seat rows through writeDataToDB.
			finishePayment(mDialogDescription);
		}else if(mPaymentStatus < 3){
			UtilDebug.Log("CreditCardPaymentVerifyActivity", "this.mPaymentStatus<3");
			// Each in-progress status sets the progress text, uses the timeout string as
			// mDescription and queues the cancel-or-retry dialog; for example, status 1 picks
			// credit_booking_seat.
			if(mPaymentStatus == 0){
				mDialogDescription = getString(R.string.credit_authorizing);
				mDescription = getString(R.string.payment_process_time_out);
				showConfirmDialogOnMainThread(getString(R.string.cancel), getString(R.string.payment_process_again));
			}
			if(mPaymentStatus == 1){
				mDialogDescription = getString(R.string.credit_booking_seat);
				mDescription = getString(R.string.payment_process_time_out);
				showConfirmDialogOnMainThread(getString(R.string.cancel), getString(R.string.payment_process_again));
			}
			if(mPaymentStatus == 2){
				mDialogDescription = getString(R.string.credit_withdrawing);
				mDescription = getString(R.string.payment_process_time_out);
				showConfirmDialogOnMainThread(getString(R.string.cancel), getString(R.string.payment_process_again));
			}
			// Posted after the confirm dialog, so it runs after that dialog's step on the main
			// thread.
			refreshProgressDialogOnMainThread(mDialogDescription);
		}else if(mPaymentStatus == 3){
			UtilDebug.Log("CreditCardPaymentVerifyActivity", ",this.mPaymentStatus==3");
			// Paid: the history row is marked with seat status 1 and with payment status and order
			// type 2 before both rows are saved.
			mDialogDescription = getString(R.string.credit_paid_success);
			tmpTicketHistoryData.setSeatStatus(1);
			tmpTicketHistoryData.setPaymentStatus(2);
			tmpTicketHistoryData.setOrderType(2);
			UtilDebug.Log("CreditCardPaymentVerifyActivity", " updataTicketHistory,ticketID: "+tmpTicketHistoryData.getTicketID());

			UtilDebug.Log("CreditCardPaymentVerifyActivity", " updataTicketHistory,ticketID: "+tmpTicketHistoryData.getTicketID());
			railwayDBControlSingleton2.updataTicketHistory(tmpTicketHistoryData);
			TicketHistoryData tmpTicketHistoryData1 = railwayDBControlSingleton2.selectTicketHistoryByTicketID(ticketID);

			UtilDebug.Log("CreditCardPaymentVerifyActivity", ",updateHistoryDataAndLogDB,mDialogDescription: "+mDialogDescription);
			railwayDBControlSingleton2.updataTicketOrderLog(tmpTicketOrderLog);
			finishePayment(mDialogDescription);
		}

	}

	/**
	 * Clears mIsProgressDialog and shows the OK dialog, whose posted step also redraws and writes
	 * the seats to the local table.
	 */
	private void finishePayment(String description){
		UtilDebug.Log("CreditCardPaymentVerifyActivity", ",finishePayment");
		mIsProgressDialog = false;
		showCollectSuccessDialogOnMainThread(description);
	}

	/**
	 * doInBackground returns null at once, so the task shows the waiting dialog in onPreExecute
	 * and then starts checkTicketTransaction in onPostExecute, both on the main thread.
	 */
	private class reloadAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialogShow();
		}

		@Override
		protected Object doInBackground(final Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(final Object result) {
			super.onPostExecute(result);

			checkTicketTransaction();
		}
	}


	// title bar click listener
	private class TitleBarClickListener implements View.OnClickListener{
		@Override
		public void onClick(View pView) {
			switch (pView.getId()) {
				case R.id.titleLeftIconImageView:
					CreditCardPaymentVerifyActivity.this.finish();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Turns a TicketPriceList array into price rows in array order. A null or non-array node gives
	 * an empty list, because a null node throws inside the try and is caught. A NullNode element
	 * still adds a TicketPriceData with no setters applied, and each missing field is left unset;
	 * numbers are read with asInt(0). For example,
	 * [{"TicketKind":1,"UnitPrice":375,"Quantity":2,"TotalPrice":750}] yields one row with those
	 * values and ScheduleKind unset.
	 */
	public static ArrayList<TicketPriceData> processTicketPriceDataListFromJsonNode(final JsonNode nodeData) {

		ArrayList<TicketPriceData> processMemberCreateDataArrayList = new ArrayList<TicketPriceData>();
		try {
			if (nodeData.isArray()) {
				Iterator<JsonNode> ite = nodeData.elements();
				while (ite.hasNext()) {
					// An exception on one element is printed and that element is skipped; the rest
					// are still read.
					try {
						JsonNode jsonNode = ite.next();
						TicketPriceData data = new TicketPriceData();
						if (jsonNode != NullNode.instance) {
							if (jsonNode.has("ScheduleKind")) {
								data.setScheduleKind(jsonNode.get("ScheduleKind").asInt(0));
							}
							if (jsonNode.has("TicketKind")) {
								data.setTicketKind(jsonNode.get("TicketKind").asInt(0));
							}
							if (jsonNode.has("UnitPrice")) {
								data.setUnitPrice(jsonNode.get("UnitPrice").asInt(0));
							}
							if (jsonNode.has("Quantity")) {
								data.setQuantity(jsonNode.get("Quantity").asInt(0));
							}
							if (jsonNode.has("TotalPrice")) {
								data.setTotalPrice(jsonNode.get("TotalPrice").asInt(0));
							}
						}
						processMemberCreateDataArrayList.add(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return processMemberCreateDataArrayList;
	}

	/**
	 * Same pattern for seat arrays. Each element becomes a SeatData, with CarNumber and SeatNumber
	 * read through asText, so a number such as 5 becomes "5". A null or non-array node gives an
	 * empty list, and a NullNode element adds a SeatData with no setters applied.
	 */
	public static ArrayList<SeatData> processSeatDataListFromJsonNode(final JsonNode nodeData) {

		ArrayList<SeatData> dataList = new ArrayList<SeatData>();
		try {
			if (nodeData.isArray()) {
				Iterator<JsonNode> ite = nodeData.elements();
				while (ite.hasNext()) {
					try {
						JsonNode jsonNode = ite.next();
						SeatData data = new SeatData();
						if (jsonNode != NullNode.instance) {
							if (jsonNode.has("CarNumber")) {
								data.setCarNumber(jsonNode.get("CarNumber").asText());
							}
							if (jsonNode.has("SeatNumber")) {
								data.setSeatNumber(jsonNode.get("SeatNumber").asText());
							}
						}
						dataList.add(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}


	/**
	 * Posts a rebuild of the price list: the adapter's list becomes the holder's price rows
	 * followed by mTicketPriceDataList. The list view is then sized to fit all rows and disabled,
	 * so its rows ignore touches.
	 */
	private void refreshDataListViewOnMainThread(){
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// clear , add data
					mTicketPriceItemDataList.clear();
					// Adding TicketPriceData lists to a TicketPriceItemData list compiles because
					// TicketPriceData is a subtype, which is also why the log loop below can cast
					// each item back.
					mTicketPriceItemDataList.addAll(mTicketHistoryDataCreditResultData.getTicketPriceDataList());
					mTicketPriceItemDataList.addAll(mTicketPriceDataList);
					mTicketPriceDataAdapter.setTicketPriceItemDataList(mTicketPriceItemDataList);
					// Makes the list view ask the adapter for its rows again after the list
					// contents changed.
					mTicketPriceDataAdapter.notifyDataSetChanged();
					for(int i=0; i<mTicketPriceItemDataList.size(); i++){
						UtilDebug.Log("Adam",
								"refreshDataListViewOnMainThread,mTicketPriceItemDataList,Quantity: "+((TicketPriceData) mTicketPriceItemDataList.get(i)).getQuantity()+",ScheduleKind: "+((TicketPriceData) mTicketPriceItemDataList.get(i)).getScheduleKind()+",TicketKind: "+((TicketPriceData) mTicketPriceItemDataList.get(i)).getTicketKind()+
										",TotalPrice: "+((TicketPriceData) mTicketPriceItemDataList.get(i)).getTotalPrice()+",UnitPrice: "+((TicketPriceData) mTicketPriceItemDataList.get(i)).getUnitPrice());
					}
					// Sizes the list to the sum of its row heights so all rows are laid out at
					// once; it has to follow the data change so the new row count is measured.
					setListViewHeightBasedOnChildren(mTicketTypeListView);
					mTicketTypeListView.setClickable(false);
					mTicketTypeListView.setEnabled(false);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts refreshView so worker threads can trigger a redraw.
	 */
	private void refreshViewOnMainThread(){
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					refreshView();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a new message onto whatever dialog mProgressDialog refers to when the Runnable runs.
	 */
	private void refreshProgressDialogOnMainThread(final String description){
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.setMessage(description);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Looks up body views from the content layout set in onCreate. Each leg's seat grid is three
	 * rows of two cells, named with the row digit then the column digit.
	 */
	private void initID() {
		mSubmit = (Button) findViewById(R.id.submit);
		mDepartureButton = (Button) findViewById(R.id.Departure);
		mReturnButton = (Button) findViewById(R.id.Return);
		mLinearLayoutDepart = (LinearLayout) findViewById(R.id.linearLayout_depart);
		mLinearLayoutReturn = (LinearLayout) findViewById(R.id.linearLayout_return);
		mDepartDateTextView = (TextView) findViewById(R.id.textViewDepartDate);
		mReturnDateTextView = (TextView) findViewById(R.id.textViewReturnDate);
		mDepartureNumTrainTypeTextView = (TextView) findViewById(R.id.departure_num_traintype);
		mReturnNumTrainTypeTextView = (TextView) findViewById(R.id.return_num_traintype);
		mDepartureFromTextView = (TextView) findViewById(R.id.departure_left);
		mDepartureToTextView = (TextView) findViewById(R.id.departure_right);
		mReturnFromTextView = (TextView) findViewById(R.id.return_left);
		mReturnToTextView = (TextView) findViewById(R.id.return_right);
		mDepartureFromTimeTextView = (TextView) findViewById(R.id.departure_left_time);
		mDepartureToTimeTextView = (TextView) findViewById(R.id.departure_right_time);
		mReturnFromTimeTextView = (TextView) findViewById(R.id.return_left_time);
		mReturnToTimeTextView = (TextView) findViewById(R.id.return_right_time);

		// trainSeatList
		mLinearLayoutDepart1 = (LinearLayout) findViewById(R.id.LinearLayoutDepart1);
		mLinearLayoutDepart2 = (LinearLayout) findViewById(R.id.LinearLayoutDepart2);
		mLinearLayoutDepart3 = (LinearLayout) findViewById(R.id.LinearLayoutDepart3);
		mLinearLayoutReturn1 = (LinearLayout) findViewById(R.id.LinearLayoutReturn1);
		mLinearLayoutReturn2 = (LinearLayout) findViewById(R.id.LinearLayoutReturn2);
		mLinearLayoutReturn3 = (LinearLayout) findViewById(R.id.LinearLayoutReturn3);

		mImageViewDepartIcon00 = (ImageView) findViewById(R.id.ImageViewDepartIcon00);
		mImageViewDepartIcon01 = (ImageView) findViewById(R.id.ImageViewDepartIcon01);
		mImageViewDepartIcon10 = (ImageView) findViewById(R.id.ImageViewDepartIcon10);
		mImageViewDepartIcon11 = (ImageView) findViewById(R.id.ImageViewDepartIcon11);
		mImageViewDepartIcon20 = (ImageView) findViewById(R.id.ImageViewDepartIcon20);
		mImageViewDepartIcon21 = (ImageView) findViewById(R.id.ImageViewDepartIcon21);

		mImageViewReturnIcon00 = (ImageView) findViewById(R.id.ImageViewReturnIcon00);
		mImageViewReturnIcon01 = (ImageView) findViewById(R.id.ImageViewReturnIcon01);
		mImageViewReturnIcon10 = (ImageView) findViewById(R.id.ImageViewReturnIcon10);
		mImageViewReturnIcon11 = (ImageView) findViewById(R.id.ImageViewReturnIcon11);
		mImageViewReturnIcon20 = (ImageView) findViewById(R.id.ImageViewReturnIcon20);
		mImageViewReturnIcon21 = (ImageView) findViewById(R.id.ImageViewReturnIcon21);

		mImageViewDepartLine1 = (ImageView) findViewById(R.id.ImageViewDepartLine1);
		mImageViewDepartLine2 = (ImageView) findViewById(R.id.ImageViewDepartLine2);
		mImageViewDepartLine3 = (ImageView) findViewById(R.id.ImageViewDepartLine3);

		mImageViewReturnLine1 = (ImageView) findViewById(R.id.ImageViewReturnLine1);
		mImageViewReturnLine2 = (ImageView) findViewById(R.id.ImageViewReturnLine2);
		mImageViewReturnLine3 = (ImageView) findViewById(R.id.ImageViewReturnLine3);

		mTextViewDepartCar00 = (TextView) findViewById(R.id.TextViewDepartCar00);
		mTextViewDepartCar01 = (TextView) findViewById(R.id.TextViewDepartCar01);
		mTextViewDepartCar10 = (TextView) findViewById(R.id.TextViewDepartCar10);
		mTextViewDepartCar11 = (TextView) findViewById(R.id.TextViewDepartCar11);
		mTextViewDepartCar20 = (TextView) findViewById(R.id.TextViewDepartCar20);
		mTextViewDepartCar21 = (TextView) findViewById(R.id.TextViewDepartCar21);

		mTextViewReturnCar00 = (TextView) findViewById(R.id.TextViewReturnCar00);
		mTextViewReturnCar01 = (TextView) findViewById(R.id.TextViewReturnCar01);
		mTextViewReturnCar10 = (TextView) findViewById(R.id.TextViewReturnCar10);
		mTextViewReturnCar11 = (TextView) findViewById(R.id.TextViewReturnCar11);
		mTextViewReturnCar20 = (TextView) findViewById(R.id.TextViewReturnCar20);
		mTextViewReturnCar21 = (TextView) findViewById(R.id.TextViewReturnCar21);

		mTextViewDepartSeat00 = (TextView) findViewById(R.id.TextViewDepartSeat00);
		mTextViewDepartSeat01 = (TextView) findViewById(R.id.TextViewDepartSeat01);
		mTextViewDepartSeat10 = (TextView) findViewById(R.id.TextViewDepartSeat10);
		mTextViewDepartSeat11 = (TextView) findViewById(R.id.TextViewDepartSeat11);
		mTextViewDepartSeat20 = (TextView) findViewById(R.id.TextViewDepartSeat20);
		mTextViewDepartSeat21 = (TextView) findViewById(R.id.TextViewDepartSeat21);

		mTextViewReturnSeat00 = (TextView) findViewById(R.id.TextViewReturnSeat00);
		mTextViewReturnSeat01 = (TextView) findViewById(R.id.TextViewReturnSeat01);
		mTextViewReturnSeat10 = (TextView) findViewById(R.id.TextViewReturnSeat10);
		mTextViewReturnSeat11 = (TextView) findViewById(R.id.TextViewReturnSeat11);
		mTextViewReturnSeat20 = (TextView) findViewById(R.id.TextViewReturnSeat20);
		mTextViewReturnSeat21 = (TextView) findViewById(R.id.TextViewReturnSeat21);

		mTextViewMoney = (TextView) findViewById(R.id.textViewMoney);
		// credit card number
		mTextViewCreditCardNumber = (TextView) findViewById(R.id.TextViewCreditCardNumber);
		mTextViewApprovalCode = (TextView) findViewById(R.id.TextViewApprovalCode);


		mTicketTypeListView = (ListView) findViewById(R.id.listViewTicketType);
	}

	/**
	 * Sets the initial state and must run after initID. mHandler is bound to the main thread here;
	 * the progress dialog is an unshown placeholder so isShowing can be called before anything has
	 * been shown; and the empty holder and seat lists give refreshView counts of 0 until data
	 * arrives.
	 */
	private void initData() {
		mDialogDescription = "";
		mContext = this;
		mHandler = new Handler();
		mProgressDialog = new ProgressDialog(this);
		mSubmit.setOnClickListener(mOnClickListener);
		mTicketPriceDataAdapter = new TicketPriceDataAdapter(this);
		mProcessItem = new ProcessItem();
		mTicketPriceDataList = new ArrayList<TicketPriceData>();
		mTicketPriceItemDataList = new ArrayList<TicketPriceItemData>();
		mTicketHistoryDataCreditResultData = new TicketHistoryDataCreditResultData();

		mInitLoadData = false;
		mIsSuccess = false;
		mDescription = "";

		mPaymentStatus = 0;
		mIsPaymentSuccess = false;
		mResultDescription = "";
		mOrderNo = "";
		mLast4digitPAN = "";
		mAuthCode = "";
		mTotalPrice = 0;
		mIsProgressDialog = false;

		mGoSeats = new ArrayList<SeatData>();
		mBackSeats = new ArrayList<SeatData>();

		// This adapter, given the empty item list, is the one attached to the list view.
		mTicketPriceDataAdapter = new TicketPriceDataAdapter(CreditCardPaymentVerifyActivity.this);
		mTicketPriceDataAdapter.setTicketPriceItemDataList(mTicketPriceItemDataList);
		mTicketTypeListView.setAdapter(mTicketPriceDataAdapter);
	}

	/**
	 * Redraws the trip panels from the holder. View type 1 hides the departure panel and 0 hides
	 * the return panel, while any other value shows both. Each leg's seat grid is first fully
	 * hidden, then revealed by seat count, and the seat texts are filled by index. Finally the
	 * total, card number and approval code are written.
	 */
	private void refreshView() {
		UtilDebug.Log("CreditCardPaymentVerifyActivity"," refreshView, getViewType: "+mTicketHistoryDataCreditResultData.getViewType());
		// 出發車票
		if (mTicketHistoryDataCreditResultData.getViewType() == 1) {
			mLinearLayoutDepart.setVisibility(View.GONE);
		} else {
			mLinearLayoutDepart.setVisibility(View.VISIBLE);
			setDepartData();
		}
		// 返程車票
		if (mTicketHistoryDataCreditResultData.getViewType() == 0) {
			mLinearLayoutReturn.setVisibility(View.GONE);
		} else {
			mLinearLayoutReturn.setVisibility(View.VISIBLE);
			setReturnData();
		}

		// Depart
		mLinearLayoutDepart1.setVisibility(View.GONE);
		mLinearLayoutDepart2.setVisibility(View.GONE);
		mLinearLayoutDepart3.setVisibility(View.GONE);

		mImageViewDepartLine1.setVisibility(View.INVISIBLE);
		mImageViewDepartLine2.setVisibility(View.INVISIBLE);
		mImageViewDepartLine3.setVisibility(View.INVISIBLE);

		mTextViewDepartCar00.setVisibility(View.INVISIBLE);
		mTextViewDepartCar01.setVisibility(View.INVISIBLE);
		mTextViewDepartCar10.setVisibility(View.INVISIBLE);
		mTextViewDepartCar11.setVisibility(View.INVISIBLE);
		mTextViewDepartCar20.setVisibility(View.INVISIBLE);
		mTextViewDepartCar21.setVisibility(View.INVISIBLE);

		mTextViewDepartSeat00.setVisibility(View.INVISIBLE);
		mTextViewDepartSeat01.setVisibility(View.INVISIBLE);
		mTextViewDepartSeat10.setVisibility(View.INVISIBLE);
		mTextViewDepartSeat11.setVisibility(View.INVISIBLE);
		mTextViewDepartSeat20.setVisibility(View.INVISIBLE);
		mTextViewDepartSeat21.setVisibility(View.INVISIBLE);

		mImageViewDepartIcon00.setVisibility(View.GONE);
		mImageViewDepartIcon01.setVisibility(View.GONE);
		mImageViewDepartIcon10.setVisibility(View.GONE);
		mImageViewDepartIcon11.setVisibility(View.GONE);
		mImageViewDepartIcon20.setVisibility(View.GONE);
		mImageViewDepartIcon21.setVisibility(View.GONE);

		//出發車票Seat List
		int departSeatSize = mTicketHistoryDataCreditResultData.getGoSeatsDataList().size();
		int returnSeatSize = mTicketHistoryDataCreditResultData.getBackSeatsDataList().size();
		UtilDebug.Log("Adam", "refreshView departSeatSize: "+departSeatSize);
		UtilDebug.Log("Adam", "refreshView returnSeatSize: "+returnSeatSize);
		// Cells fill row by row, two per row. For example, 3 seats show row 1 with both cells and
		// its line, plus row 2 with just its first cell; seats past the sixth have no cell.
		if (departSeatSize >= 1) {
			mLinearLayoutDepart1.setVisibility(View.VISIBLE);
			mTextViewDepartCar00.setVisibility(View.VISIBLE);
			mTextViewDepartSeat00.setVisibility(View.VISIBLE);
			if (departSeatSize >= 2) {
				mImageViewDepartLine1.setVisibility(View.VISIBLE);
				mTextViewDepartCar01.setVisibility(View.VISIBLE);
				mTextViewDepartSeat01.setVisibility(View.VISIBLE);
			}
		}
		if (departSeatSize >= 3) {
			mLinearLayoutDepart2.setVisibility(View.VISIBLE);
			mTextViewDepartCar10.setVisibility(View.VISIBLE);
			mTextViewDepartSeat10.setVisibility(View.VISIBLE);
			if (departSeatSize >= 4) {
				mImageViewDepartLine2.setVisibility(View.VISIBLE);
				mTextViewDepartCar11.setVisibility(View.VISIBLE);
				mTextViewDepartSeat11.setVisibility(View.VISIBLE);
			}
		}

		if (departSeatSize >= 5) {
			mLinearLayoutDepart3.setVisibility(View.VISIBLE);
			mTextViewDepartCar20.setVisibility(View.VISIBLE);
			mTextViewDepartSeat20.setVisibility(View.VISIBLE);
			// For an int, > 5 is the same test as the >= 6 used for the return grid.
			if (departSeatSize > 5) {
				mImageViewDepartLine3.setVisibility(View.VISIBLE);
				mTextViewDepartCar21.setVisibility(View.VISIBLE);
				mTextViewDepartSeat21.setVisibility(View.VISIBLE);
			}
		}
		//Depart
		for (int i = 0; i < departSeatSize; i++) {
			// Index i lands in grid cell row i / 2, column i % 2 through setTrainSeatIcon.
			SeatData seatData = mTicketHistoryDataCreditResultData.getGoSeatsDataList().get(i);
			setTrainSeatIcon( seatData, i, DEPART);
		}

		//返程車票
		mLinearLayoutReturn1.setVisibility(View.GONE);
		mLinearLayoutReturn2.setVisibility(View.GONE);
		mLinearLayoutReturn3.setVisibility(View.GONE);

		mImageViewReturnLine1.setVisibility(View.INVISIBLE);
		mImageViewReturnLine2.setVisibility(View.INVISIBLE);
		mImageViewReturnLine3.setVisibility(View.INVISIBLE);

		mTextViewReturnCar00.setVisibility(View.INVISIBLE);
		mTextViewReturnCar01.setVisibility(View.INVISIBLE);
		mTextViewReturnCar10.setVisibility(View.INVISIBLE);
		mTextViewReturnCar11.setVisibility(View.INVISIBLE);
		mTextViewReturnCar20.setVisibility(View.INVISIBLE);
		mTextViewReturnCar21.setVisibility(View.INVISIBLE);

		mTextViewReturnSeat00.setVisibility(View.INVISIBLE);
		mTextViewReturnSeat01.setVisibility(View.INVISIBLE);
		mTextViewReturnSeat10.setVisibility(View.INVISIBLE);
		mTextViewReturnSeat11.setVisibility(View.INVISIBLE);
		mTextViewReturnSeat20.setVisibility(View.INVISIBLE);
		mTextViewReturnSeat21.setVisibility(View.INVISIBLE);

		mImageViewReturnIcon00.setVisibility(View.GONE);
		mImageViewReturnIcon01.setVisibility(View.GONE);
		mImageViewReturnIcon10.setVisibility(View.GONE);
		mImageViewReturnIcon11.setVisibility(View.GONE);
		mImageViewReturnIcon20.setVisibility(View.GONE);
		mImageViewReturnIcon21.setVisibility(View.GONE);

		//返程車票Seat List
		if (returnSeatSize >= 1) {
			mLinearLayoutReturn1.setVisibility(View.VISIBLE);
			mTextViewReturnCar00.setVisibility(View.VISIBLE);
			mTextViewReturnSeat00.setVisibility(View.VISIBLE);
			if (returnSeatSize >= 2) {
				mImageViewReturnLine1.setVisibility(View.VISIBLE);
				mTextViewReturnCar01.setVisibility(View.VISIBLE);
				mTextViewReturnSeat01.setVisibility(View.VISIBLE);
			}
		}
		if (returnSeatSize >= 3) {
			mLinearLayoutReturn2.setVisibility(View.VISIBLE);
			mTextViewReturnCar10.setVisibility(View.VISIBLE);
			mTextViewReturnSeat10.setVisibility(View.VISIBLE);
			if (returnSeatSize >= 4) {
				mImageViewReturnLine2.setVisibility(View.VISIBLE);
				mTextViewReturnCar11.setVisibility(View.VISIBLE);
				mTextViewReturnSeat11.setVisibility(View.VISIBLE);
			}
		}
		if (returnSeatSize >= 5) {
			mLinearLayoutReturn3.setVisibility(View.VISIBLE);
			mTextViewReturnCar20.setVisibility(View.VISIBLE);
			mTextViewReturnSeat20.setVisibility(View.VISIBLE);
			if (returnSeatSize >= 6) {
				mImageViewReturnLine3.setVisibility(View.VISIBLE);
				mTextViewReturnCar21.setVisibility(View.VISIBLE);
				mTextViewReturnSeat21.setVisibility(View.VISIBLE);
			}
		}
		//Return
		int size = mTicketHistoryDataCreditResultData.getBackSeatsDataList().size();
		UtilDebug.Log("CreditCardPaymentVerifyActivity", ",setTrainSeatIcon,getBackSeatsDataList");
		for (int i = 0; i < size; i++) {
			SeatData seatData = mTicketHistoryDataCreditResultData.getBackSeatsDataList().get(i);
			setTrainSeatIcon( seatData, i, RETURN);


		}
		for(int i=0; i<mTicketHistoryDataCreditResultData.getBackSeatsDataList().size(); i++){
			UtilDebug.Log("CreditCardPamentVerifyActivity", "after set setTrainSeatIcon mTicketHistoryDataCreditResultData.getBackSeatsDataList,i: "+i+",CarNumber: "+mTicketHistoryDataCreditResultData.getBackSeatsDataList().get(i).getCarNumber()+
						",SeatNumber"+mTicketHistoryDataCreditResultData.getBackSeatsDataList().get(i).getSeatNumber());
		}

		// The total is shown as a bare integer, with no currency text or grouping.
		mTextViewMoney.setText(String.valueOf(mTicketHistoryDataCreditResultData.getTotalPrice()));
		String starhide = "";

		// && binds tighter than ||, so the mask prefix is added when the status is 3, or when the
		// screen came from history and no progress dialog is showing. The stored card value
		// follows the prefix, as in ****-****-****-1234.
		if(mPaymentStatus==3 || getIntent().hasExtra("KEY_OF_TICKETHISTORYDATA") && !mProgressDialog.isShowing()){
			starhide = "****-****-****-";
		}
		mTextViewCreditCardNumber.setText(getString(R.string.credit_card_num)+" : "+starhide+mTicketHistoryDataCreditResultData.getCreditCarNumber());
		mTextViewApprovalCode.setText(getString(R.string.approval_code)+" : "+mTicketHistoryDataCreditResultData.getAuthCode());
	}

	/**
	 * Writes one seat's labels into a grid cell chosen by index: index i maps to row i / 2, column
	 * i % 2, so index 3 fills Car11/Seat11. Each label is the localised car or seat word, a space,
	 * then the value. Indices above 5 match no case and write nothing.
	 */
	private void setTrainSeatIcon(SeatData seatData, int index,
								  int DepartOrReturn) {

		final String carNumber = getString(R.string.car) + " "
				+ seatData.getCarNumber();
		final String seatNumber = getString(R.string.seat) + " "
				+ seatData.getSeatNumber();
		UtilDebug.Log("CreditCardPaymentVerifyActivity", ",setTrainSeatIcon,carNumber: "+carNumber+",seatNumber: "+seatNumber+",index: "+index+",DepartOrReturn: "+DepartOrReturn);
		switch (DepartOrReturn) {
			case DEPART:
				switch (index) {
					case 0:
						mTextViewDepartCar00.setText(carNumber);
						mTextViewDepartSeat00.setText(seatNumber);
						break;
					case 1:
						mTextViewDepartCar01.setText(carNumber);
						mTextViewDepartSeat01.setText(seatNumber);
						break;
					case 2:
						mTextViewDepartCar10.setText(carNumber);
						mTextViewDepartSeat10.setText(seatNumber);
						break;
					case 3:
						mTextViewDepartCar11.setText(carNumber);
						mTextViewDepartSeat11.setText(seatNumber);
						break;
					case 4:
						mTextViewDepartCar20.setText(carNumber);
						mTextViewDepartSeat20.setText(seatNumber);
						break;
					case 5:
						mTextViewDepartCar21.setText(carNumber);
						mTextViewDepartSeat21.setText(seatNumber);
						break;

					default:
						break;
				}
			case RETURN:
				switch (index) {
					case 0:
						mTextViewReturnCar00.setText(carNumber);
						mTextViewReturnSeat00.setText(seatNumber);
						break;
					case 1:
						mTextViewReturnCar01.setText(carNumber);
						mTextViewReturnSeat01.setText(seatNumber);
						break;
					case 2:
						mTextViewReturnCar10.setText(carNumber);
						mTextViewReturnSeat10.setText(seatNumber);
						break;
					case 3:
						mTextViewReturnCar11.setText(carNumber);
						mTextViewReturnSeat11.setText(seatNumber);
						break;
					case 4:
						mTextViewReturnCar20.setText(carNumber);
						mTextViewReturnSeat20.setText(seatNumber);
						break;
					case 5:
						mTextViewReturnCar21.setText(carNumber);
						mTextViewReturnSeat21.setText(seatNumber);
						break;
					default:
						break;
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Maps a ticket kind to its passenger icon as listed below; other values leave the background
	 * as it was.
	 */
	private void changeTicketKindIcon(int ticketKind, ImageView imageView) {
		// 0: Normal 1: Child 2: Senior 3: Disabled
		switch (ticketKind) {
			case 0:
				imageView.setBackgroundResource(R.drawable.passengers);
				break;
			case 1:
				imageView.setBackgroundResource(R.drawable.child);
				break;
			case 2:
				imageView.setBackgroundResource(R.drawable.senior);
				break;
			case 3:
				imageView.setBackgroundResource(R.drawable.disabled);
				break;
			default:
				break;
		}

	}

	/**
	 * Gives the list view a fixed height equal to its rows' measured heights plus the dividers
	 * between them, so every row is laid out without the list scrolling itself. Each row is
	 * measured with the list's width as an upper bound and no height limit. For example, three
	 * rows of 60 px with a 2 px divider give 3 × 60 + 2 × 2 = 184 px. Returns without change when
	 * no adapter is set.
	 */
	public static void setListViewHeightBasedOnChildren(final ListView listView) {
		ListAdapter listAdapter=listView.getAdapter();
		if(listAdapter==null){
			return;
		}
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row view is passed back in as the recycled view, offering it to the
			// adapter for reuse across measurements.
			view = listAdapter.getView(i, view, listView);
			if (i == 0)
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between rows, hence count − 1 of them.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Fills the departure panel: the one-way label when view type is 0, the date, the train number
	 * and type, the station names, and the times passed through ACUtility.getHHmmssToHHmm.
	 */
	private void setDepartData() {

		if (mTicketHistoryDataCreditResultData.getViewType() == 0) {
			mDepartureButton.setText(getResources().getString(R.string.tc_ticket_one_way));
		}
		// information
		mDepartDateTextView.setText(mTicketHistoryDataCreditResultData.getDepartureDate());
		mDepartureNumTrainTypeTextView.setText(mTicketHistoryDataCreditResultData.getDepartureTrain()
				+ " "
				+ mTicketHistoryDataCreditResultData.getDepartTrainType());

		String from = "";
		String to = "";
        // Locale.TAIWAN (zh_TW) gets Chinese station names and any other locale gets English; a
        // station ID with no station info leaves the name empty.
        if(LanguageUtility.getLocale().equals(Locale.TAIWAN)){
			if(WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation()) == null){
				from = "";
			}else
				from = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation()).getChineseName();
			if(WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation())==null){
				to = "";
			}else
				to = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation()).getChineseName();
		}else{
			if(WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation()) == null){
				from = "";
			}else
				from = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation()).getEnglishName();
			if(WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation())==null){
				to = "";
			}else
				to = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation()).getEnglishName();
		}
		mDepartureFromTextView.setText(from);
		mDepartureToTextView.setText(to);
		mDepartureFromTimeTextView
				.setText(ACUtility.getHHmmssToHHmm(mTicketHistoryDataCreditResultData.getDepartureStationDEPTime()));
		mDepartureToTimeTextView
				.setText(ACUtility.getHHmmssToHHmm(mTicketHistoryDataCreditResultData.getDepartureStationARRTime()));
	}

	/**
	 * Fills the return panel. The return leg runs the other way, so its from-name comes from the
	 * holder's ToStation and its to-name from FromStation. A lookup that finds nothing leaves the
	 * empty default, and the one-way label is set when view type is 1.
	 */
	private void setReturnData() {
		if (mTicketHistoryDataCreditResultData.getViewType() == 1) {
			mReturnButton.setText(getResources().getString(
					R.string.tc_ticket_one_way));
		}
		mReturnDateTextView.setText(mTicketHistoryDataCreditResultData.getReturnDate());
		mReturnNumTrainTypeTextView.setText(mTicketHistoryDataCreditResultData.getReturnTrain()
				+ " "
				+ mTicketHistoryDataCreditResultData.getReturnTrainType());

		String from = "";
		String to = "";
		if(LanguageUtility.getLocale().equals(Locale.TAIWAN)){
			if(WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation()) != null)
				from = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation()).getChineseName();
			if(WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation()) != null)
				to = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation()).getChineseName();
		}else{
			if(WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation()) != null)
				from = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation()).getEnglishName();
			if(WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation()) != null)
				to = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation()).getEnglishName();
		}
		mReturnFromTextView.setText(from);
		mReturnToTextView.setText(to);
		mReturnFromTimeTextView
				.setText(ACUtility.getHHmmssToHHmm(mTicketHistoryDataCreditResultData.getReturnStationDEPTime()));
		mReturnToTimeTextView
				.setText(ACUtility.getHHmmssToHHmm(mTicketHistoryDataCreditResultData.getReturnStationARRTime()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks the screen as in the background so posted dialog work skips showing or dismissing.
		mIsFinishActivity = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsFinishActivity = false;
	}

	/**
	 * Posts a dialog with a custom button whose click runs reloadAsyncTask, which shows the
	 * waiting dialog and asks the service again; the timeout path uses it. The waiting dialog is
	 * dismissed first, and the new dialog is not shown while paused.
	 */
	private void showCollectSuccessDialogOnMainThread(final String description, final String buttonDescription){
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					UtilDebug.Log("dismiss", " showCollectSuccessDialogOnMainThread mIsFinishActivity = "+mIsFinishActivity);
					if(!mIsFinishActivity && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					CollectSuccessDialog tmpCollectSuccessDialog = new CollectSuccessDialog(CreditCardPaymentVerifyActivity.this, description, buttonDescription,
							new CollectSuccessDialog.TCDialogListener() {
								@Override
								public void onDialogClick(final int which) {
									UtilDebug.Log("CreditCardPaymentVerifyActivity", "CollectSuccessDialog,onDialogClick");
									// The task's onPreExecute and onPostExecute run on the main
									// thread, so the retry shows the waiting dialog before the
									// request thread starts.
									new reloadAsyncTask().execute();
								}
							});
					if(!mIsFinishActivity){
						tmpCollectSuccessDialog.show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the final dialog with an OK button. In the same main-thread step it copies the service
	 * values into the holder, redraws and inserts the seat rows; the copy and insert run even when
	 * the dialog is skipped because the screen is paused.
	 */
	private void showCollectSuccessDialogOnMainThread(final String description){
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					UtilDebug.Log("dismiss", " showCollectSuccessDialogOnMainThread  mIsFinishActivity = "+mIsFinishActivity);
					if(!mIsFinishActivity && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					CollectSuccessDialog tmpCollectSuccessDialog = new CollectSuccessDialog(CreditCardPaymentVerifyActivity.this, description, getString(R.string.ok));
					if(!mIsFinishActivity){
						tmpCollectSuccessDialog.show();
					}
					setDataRefreshView();
					writeDataToDB();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the cancel-progress dialog if one exists and is showing, then finishes the activity;
	 * any exception is ignored.
	 */
	private void reTransactionCancelTicket(){
		try {
			CreditCardPaymentVerifyActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (mCancelTicketProgressDialog != null && mCancelTicketProgressDialog.isShowing()) {
						mCancelTicketProgressDialog.dismiss();
					}
					finish();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Inserts one seat row per outbound seat (GoOrBack 0) and per return seat (GoOrBack 1) under
	 * the holder's ticket ID, each stamped with the current time from ACUtility. These are the
	 * rows loadDataFromDBlOnBackGroundThread reads back. The same TicketSeatsDetail object is
	 * refilled before each insert.
	 */
	private void writeDataToDB()
	{
		// write the seat details under the ticket ID
		RailwayDBControlSingleton railwayDBControlSingleton = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
		UtilDebug.Log("CreditCardPaymentVerifyActivity", ",writeDataToDB");
		TicketSeatsDetail ticketSeatsDetail = new TicketSeatsDetail();
		for(int i=0; i<mTicketHistoryDataCreditResultData.getGoSeatsDataList().size(); i++) {
			ticketSeatsDetail.setTicketID(mTicketHistoryDataCreditResultData.getTicketID());
			ticketSeatsDetail.setGoOrBack(0);
			ticketSeatsDetail.setCarNumber(mTicketHistoryDataCreditResultData.getGoSeatsDataList().get(i).getCarNumber());
			ticketSeatsDetail.setSeatNumber(mTicketHistoryDataCreditResultData.getGoSeatsDataList().get(i).getSeatNumber());
			ticketSeatsDetail.setCreateTime(ACUtility.getNowFormattedDateString());
			UtilDebug.Log("CreditCardPaymentVerifyActivity", ",writeDataToDB,getGoSeatsDataList,SeatData, CarNumber: "+ticketSeatsDetail.getCarNumber()+",SeatNumber: "+ticketSeatsDetail.getSeatNumber()
					+",GoOrBack: "+ticketSeatsDetail.getGoOrBack());
			railwayDBControlSingleton.insertTicketSeatsDetail(ticketSeatsDetail);
		}
		for(int i=0; i<mTicketHistoryDataCreditResultData.getBackSeatsDataList().size(); i++){
			ticketSeatsDetail.setTicketID(mTicketHistoryDataCreditResultData.getTicketID());
			ticketSeatsDetail.setGoOrBack(1);
			ticketSeatsDetail.setCarNumber(mTicketHistoryDataCreditResultData.getBackSeatsDataList().get(i).getCarNumber());
			ticketSeatsDetail.setSeatNumber(mTicketHistoryDataCreditResultData.getBackSeatsDataList().get(i).getSeatNumber());
			ticketSeatsDetail.setCreateTime(ACUtility.getNowFormattedDateString());
			UtilDebug.Log("CreditCardPaymentVerifyActivity", ",writeDataToDB,getBackSeatsDataList,SeatData, CarNumber: "+ticketSeatsDetail.getCarNumber()+",SeatNumber: "+ticketSeatsDetail.getSeatNumber()
					+",GoOrBack: "+ticketSeatsDetail.getGoOrBack());
			railwayDBControlSingleton.insertTicketSeatsDetail(ticketSeatsDetail);
		}

		// for test
		ArrayList<TicketSeatsDetail> testTicketSeatsDetailList = railwayDBControlSingleton.selectAllTicketSeatsDetail();
		for(int i=0; i<mTicketHistoryDataCreditResultData.getGoSeatsDataList().size(); i++) {
			UtilDebug.Log("Adam",
					"CreditCardPaymentActivity,writeDataToDB,mTicketHistoryDataCreditResultData.getGoSeatsDataList() CarNumber: "+mTicketHistoryDataCreditResultData.getGoSeatsDataList().get(i).getCarNumber()+",SeatNumber: "+mTicketHistoryDataCreditResultData.getGoSeatsDataList().get(i).getSeatNumber());
		}
		for(int i=0; i<mTicketHistoryDataCreditResultData.getBackSeatsDataList().size(); i++)
		{
			UtilDebug.Log("Adam",
					"CreditCardPaymentActivity,writeDataToDB,mTicketHistoryDataCreditResultData.getBackSeatsDataList() CarNumber: "+mTicketHistoryDataCreditResultData.getBackSeatsDataList().get(i).getCarNumber()+",SeatNumber: "+mTicketHistoryDataCreditResultData.getBackSeatsDataList().get(i).getSeatNumber());
		}
		for(int i=0; i<testTicketSeatsDetailList.size(); i++)
		{
			UtilDebug.Log("Adam",
					"CreditCardPaymentActivity,writeDataToDB, CarNumber: "+testTicketSeatsDetailList.get(i).getCarNumber()+",CreateTime: "+testTicketSeatsDetailList.get(i).getCreateTime()+",GoOrBack: "+testTicketSeatsDetailList.get(i).getGoOrBack()+
							",SeatNumber: "+testTicketSeatsDetailList.get(i).getSeatNumber()+",TicketID: "+testTicketSeatsDetailList.get(i).getTicketID());
		}
		UtilDebug.Log("Adam", "CreditCardPaymentActivity, finished write to db");
	}



	/**
	 * Dismisses the waiting dialog, then posts a two-button dialog titled with the timeout text.
	 * Button 0 closes the screen, button 1 asks the service again, and other ids do nothing.
	 */
	private void showConfirmDialogOnMainThread(final String leftBtnMsg, final String rightBtnMsg){
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {

					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}

					mReTransactionConfirmDialog = new ReTransactionConfirmDialog(
							CreditCardPaymentVerifyActivity.this, new ReTransactionConfirmDialog.ConfirmDialogListener() {
						@Override
						public void onDialogClick(int id) {
							switch (id) {
								case 0: {
									reTransactionCancelTicket();
									break;
								}
								case 1: {
									// checkTicketTransaction starts its own worker, so calling it
									// from this click handler keeps the network request off the
									// main thread.
									checkTicketTransaction();
									break;
								}
								default: {
									break;
								}
							}
						}
					}, leftBtnMsg, rightBtnMsg);
					mReTransactionConfirmDialog.setTitle(getString(R.string.payment_process_time_out));
					mReTransactionConfirmDialog.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
