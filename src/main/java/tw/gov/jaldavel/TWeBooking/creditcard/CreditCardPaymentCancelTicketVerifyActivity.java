/*
 * Shows a credit-card train booking the user wants to cancel, asks the booking service whether it
 * can be cancelled and at what fee, and on confirmation cancels it and opens the next screen.
 * onCreate reads the ticket history record passed in the intent and wraps it in one result-data
 * object that every later step reads and fills. A worker thread loads order, seat and price rows
 * from the local database and calls the cancel-check service, then hands screen updates, dialogs
 * and progress dismissal to a Handler bound to the main thread. The submit button starts
 * unclickable and is enabled only after the check allows cancelling. Pressing it runs the cancel
 * call on another thread, rewrites the stored history record and opens the follow-up activity for
 * a result.
 */
package tw.gov.jaldavel.TWeBooking.creditcard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.adapter.TicketPriceDataAdapter;
import tw.gov.jaldavel.TWeBooking.creditcard.data.ProcessItem;
import tw.gov.jaldavel.TWeBooking.creditcard.data.SeatData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryDataCreditResultData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketPriceData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketPriceItemData;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseResultFinishActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderLog;
import tw.gov.jaldavel.TWeBooking.train.data.TicketSeatsDetail;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;

public class CreditCardPaymentCancelTicketVerifyActivity extends WELVEBEXBaseResultFinishActivity {
	/**
	 * Set to this activity in initData and used as the context of the failure dialog.
	 */
	private Context mContext;

	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;

	/**
	 * Date, train, station and time labels for the outbound leg (Depart) and the return leg
	 * (Return), filled by setDepartData and setReturnData.
	 */
	private TextView mDepartDateTextView;
	private TextView mDepartureNumTrainTypeTextView;
	private TextView mDepartureFromTimeTextView;
	private TextView mDepartureFromTextView;
	private TextView mDepartureToTimeTextView;
	private TextView mDepartureToTextView;
	private TextView mReturnDateTextView;
	private TextView mReturnNumTrainTypeTextView;
	private TextView mReturnFromTimeTextView;
	private TextView mReturnFromTextView;
	private TextView mReturnToTimeTextView;
	private TextView mReturnToTextView;

	/**
	 * Seat grid widgets: each direction has three row layouts of two slots each. The first suffix
	 * digit is the row from 0 and the second is the slot in that row, so Car10 is the left slot of
	 * the second row. The line images divide the two slots of rows one to three.
	 */
	private LinearLayout mLinearLayoutDepart;
	private LinearLayout mLinearLayoutDepart1;
	private LinearLayout mLinearLayoutDepart2;
	private LinearLayout mLinearLayoutDepart3;
	private ImageView mImageViewDepartLine1;
	private ImageView mImageViewDepartLine2;
	private ImageView mImageViewDepartLine3;
	private TextView mTextViewDepartCar00;
	private TextView mTextViewDepartCar01;
	private TextView mTextViewDepartCar10;
	private TextView mTextViewDepartCar11;
	private TextView mTextViewDepartCar20;
	private TextView mTextViewDepartCar21;
	private TextView mTextViewDepartSeat00;
	private TextView mTextViewDepartSeat01;
	private TextView mTextViewDepartSeat10;
	private TextView mTextViewDepartSeat11;
	private TextView mTextViewDepartSeat20;
	private TextView mTextViewDepartSeat21;
	private ImageView mImageViewDepartIcon00;
	private ImageView mImageViewDepartIcon01;
	private ImageView mImageViewDepartIcon10;
	private ImageView mImageViewDepartIcon11;
	private ImageView mImageViewDepartIcon20;
	private ImageView mImageViewDepartIcon21;
	private LinearLayout mLinearLayoutReturn;
	private LinearLayout mLinearLayoutReturn1;
	private LinearLayout mLinearLayoutReturn2;
	private LinearLayout mLinearLayoutReturn3;
	private ImageView mImageViewReturnLine1;
	private ImageView mImageViewReturnLine2;
	private ImageView mImageViewReturnLine3;
	private TextView mTextViewReturnCar00;
	private TextView mTextViewReturnCar01;
	private TextView mTextViewReturnCar10;
	private TextView mTextViewReturnCar11;
	private TextView mTextViewReturnCar20;
	private TextView mTextViewReturnCar21;
	private TextView mTextViewReturnSeat00;
	private TextView mTextViewReturnSeat01;
	private TextView mTextViewReturnSeat10;
	private TextView mTextViewReturnSeat11;
	private TextView mTextViewReturnSeat20;
	private TextView mTextViewReturnSeat21;
	private ImageView mImageViewReturnIcon00;
	private ImageView mImageViewReturnIcon01;
	private ImageView mImageViewReturnIcon10;
	private ImageView mImageViewReturnIcon11;
	private ImageView mImageViewReturnIcon20;
	private ImageView mImageViewReturnIcon21;

	/**
	 * The total and fee labels are written in refreshView and again once the cancel check
	 * succeeds. initData hides the card number and approval code labels.
	 */
	private TextView mTextViewMoney;
	private TextView mTextViewCreditCardNumber;
	private TextView mTextViewApprovalCode;
	private RelativeLayout mRelativeLayoutFee;
	private TextView mTextViewFeeMoney;
	private Button mSubmit;
	private Button mDepartureButton;
	private Button mReturnButton;
	private ListView mTicketTypeListView;

	/**
	 * Ticket history record received through the intent; after a successful cancel it is changed
	 * and written back to the database.
	 */
	private TicketHistoryData mTicketHistoryData;

	private TicketPriceDataAdapter mTicketPriceDataAdapter;
	private ProcessItem mProcessItem;
	/**
	 * Price rows built from the order detail table. loadDataFromDB appends to it and stores it on
	 * the result data, and checkOrderCancelDetail may later replace the field with the list parsed
	 * from the service response.
	 */
	private ArrayList<TicketPriceData> mTicketPriceDataList;
	/**
	 * Backing list of the price adapter. Each list refresh clears and refills it, so the adapter
	 * keeps this one list instance.
	 */
	private ArrayList<TicketPriceItemData> mTicketPriceItemDataList;
	/**
	 * Created in initData on the main thread, so every runnable posted to it runs on the main
	 * thread; the worker threads hand their screen updates to it.
	 */
	private Handler mHandler;

	private boolean mInitLoadData;
	private ProgressDialog mProgressDialog;

	private boolean		mIsSuccess;
	private String		mDescription;
	private String		mResultDescription;
	private boolean		mIsCanCancel;
	private boolean		mIsCancelSuccess;
	/**
	 * Cancellation fee from the service; stays 0 until a response carries one, and is passed on to
	 * the next activity.
	 */
	private int			mFee;
	private int			mPaymentStatus;
	private boolean		mIsPaymentSuccess;
	private String		mOrderNo;
	private String		mLast4digitPAN;
	private String		mAuthCode;
	/**
	 * Set first from the stored order log, then overwritten by the service's TotalPrice when the
	 * response has one. The value copied onto the result data is whichever is current when the
	 * check succeeds.
	 */
	private int			mTotalPrice;

	private boolean		mIsProgressDialog;

	/**
	 * Outbound seats (GoOrBack 0) and return seats (GoOrBack 1), filled from the database rows for
	 * this ticket.
	 */
	private ArrayList<SeatData>	mGoSeats;
	private ArrayList<SeatData>	mBackSeats;

	/**
	 * Direction selectors for setTrainSeatIcon; they are switch case labels, so their values must
	 * stay distinct.
	 */
	private final int	DEPART = 0;
	private final int	RETURN = 1;

	private TicketOrderLog mTicketOrderLog;
	private ArrayList<TicketSeatsDetail>	mTicketSeatsDetailList;

	/**
	 * True between onPause and onResume. Dialogs posted from worker threads check it and are not
	 * shown while the activity is paused.
	 */
	private boolean mIsFinishActivity;

	/**
	 * Shared state for the whole flow. It is built from the intent's history data and filled with
	 * the order number, card data, seats and prices from the database. The total price is added
	 * after the check, and the object is then passed to the next activity.
	 */
	private TicketHistoryDataCreditResultData mTicketHistoryDataCreditResultData;
	private String ResultDescription;

	/**
	 * Looks up the title bar views on the window, because they live in the custom title layout
	 * installed in onCreate rather than in the content view. Only the left icon stays usable; the
	 * right one is hidden.
	 */
	private void setTitlebar()
	{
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
	 * Needs setTitlebar to have run first, since mTitleTextView is null until then.
	 */
	public void setTitleText(int rid)
	{
		mTitleTextView.setText(this.getResources().getString(rid));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The window API requires this order: the custom title feature must be requested before
		// setContentView, and its layout set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_credit_card_payment_verify_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_booking_ticket);
		setTitlebar();
		setTitleText(R.string.cancel_ticket);

		// initID must run before initData, which attaches the listener and the adapter to the
		// views initID finds.
		initID();
		initData();

		if (getIntent().hasExtra("KEY_OF_TICKETHISTORYDATA"))
		{
			// These refreshes are only posted here, so they run after onCreate returns. They then
			// read the result-data object built below from the history extra, not the empty one
			// created in initData.
			refreshDataListViewOnMainThread();
			refreshViewOnMainThread();
			mTicketHistoryData = getIntent().getParcelableExtra("KEY_OF_TICKETHISTORYDATA");
			if (mTicketHistoryData != null)
			{
				mTicketHistoryDataCreditResultData = new TicketHistoryDataCreditResultData(mTicketHistoryData);
				// Runs only when a non-null history record arrived; otherwise the screen keeps
				// empty data and a disabled submit button.
				loadDataAndCheckOrderCancelOnBackGroundThread();
			}
		}
	}

	/**
	 * Shows a cancelable progress dialog, then starts one worker thread that loads the local order
	 * data and runs the cancel check. Results come back to the screen through the Handler.
	 */
	private void loadDataAndCheckOrderCancelOnBackGroundThread()
	{
		// Cancelable by the user; cancelling the dialog finishes the activity.
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, true, new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});

		try
		{
			new Thread(new Runnable()
			{
				@SuppressWarnings("unused")
				@Override
				public void run()
				{
					try
					{
						// Order matters. The database load must fill the result data before the
						// refreshes are posted, and the service check needs the order number the
						// load sets.
						loadDataFromDB();
						refreshDataListViewOnMainThread();
						refreshViewOnMainThread();
						// True only when the service reports success and allows cancelling; the
						// total is then copied to the result data and the button enabled. Any
						// other outcome posts the failure dialog, which closes the screen on its
						// click with code 3.
						if (checkOrderCancelDetail())
						{
							mTicketHistoryDataCreditResultData.setTotalPrice(mTotalPrice);
							mSubmit.setClickable(true);
							progressDialogFinishOnMainThread();
						}
						else
						{
							checkOrderCancelShowFailDialogOnMainThread();
						}

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sets payment status 2 and order type 1 on the held history record and writes it through the
	 * database singleton. It runs on the worker thread only after cancelOrder returns true and
	 * before the next screen opens. A failing write is printed and the flow still continues.
	 */
	private void updateDB()
	{
		try
		{
			RailwayDBControlSingleton instance = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
			mTicketHistoryData.setPaymentStatus(2);
			mTicketHistoryData.setOrderType(1);
			instance.updataTicketHistory(mTicketHistoryData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads the order log, seat rows and price rows for the ticket from the local database and
	 * copies them onto the shared result data. Runs on the worker thread. Each call appends to the
	 * seat and price lists rather than replacing them.
	 */
	private void loadDataFromDB()
	{
		RailwayDBControlSingleton instance = WELVEBEXApplication.getRailwayDBControlSingletonInstance();

		mTicketOrderLog = instance.selectTicketOrderLogByTicketID(mTicketHistoryDataCreditResultData.getTicketID());
		mTotalPrice		= mTicketOrderLog.getTotalPrice();
		// This order number drives the price-row query below and is sent to both service calls
		// through the result data.
		mOrderNo		= mTicketOrderLog.getOrderNo();

		mTicketHistoryDataCreditResultData.setOrderNo(mTicketOrderLog.getOrderNo());
		// Card number and auth code are carried on the result data for the next screen; this
		// screen keeps their labels hidden.
		mTicketHistoryDataCreditResultData.setCreditCarNumber(mTicketOrderLog.getCreditCardNumber());
		mTicketHistoryDataCreditResultData.setAuthCode(mTicketOrderLog.getAuthCode());


		mTicketSeatsDetailList = instance.selectTicketSeatsDetailByTicketID(mTicketHistoryDataCreditResultData.getTicketID());
		for (TicketSeatsDetail data : mTicketSeatsDetailList)
		{
			SeatData seatData = new SeatData();
			seatData.setCarNumber(data.getCarNumber());
			seatData.setSeatNumber(data.getSeatNumber());
			// Rows with a GoOrBack value other than 0 or 1 are dropped.
			if (data.getGoOrBack() == 0)
			{
				mGoSeats.add(seatData);
			}
			if (data.getGoOrBack() == 1)
			{
				mBackSeats.add(seatData);
			}
		}

		mTicketHistoryDataCreditResultData.setGoSeatsDataList(mGoSeats);
		mTicketHistoryDataCreditResultData.setBackSeatsDataList(mBackSeats);

		// Each order detail row becomes one price entry with its values copied as stored. For
		// example, a row with unit price 100, quantity 2 and total 200 keeps the total 200 rather
		// than recomputing it.
		ArrayList<TicketOrderDetail> ticketOrderDetailList = instance.selectTicketOrderDetailByOrderNo(mOrderNo);
		for (int i = 0; i< ticketOrderDetailList.size(); i++)
		{
			TicketPriceData ticketPriceData = new TicketPriceData();

			ticketPriceData.setScheduleKind(ticketOrderDetailList.get(i).getScheduleType());
			ticketPriceData.setTicketKind(ticketOrderDetailList.get(i).getTicketKind());
			ticketPriceData.setUnitPrice(ticketOrderDetailList.get(i).getUnitPrice());
			ticketPriceData.setQuantity(ticketOrderDetailList.get(i).getQuantity());
			ticketPriceData.setTotalPrice(ticketOrderDetailList.get(i).getTotalPrice());

			mTicketPriceDataList.add(ticketPriceData);
		}

		mTicketHistoryDataCreditResultData.setTicketPriceDataList(mTicketPriceDataList);
	}

	/**
	 * Posts the failure dialog showing the service's ResultDescription. The dialog ignores back
	 * presses and outside touches, and its listener acts only on the click with code 3, which
	 * dismisses any progress dialog and closes the screen. Used both when the cancel check fails
	 * and when the cancel itself fails.
	 */
	private void checkOrderCancelShowFailDialogOnMainThread()
	{
		try
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// The progress dialog may already be gone, so it is dismissed only while
					// showing.
					if (mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}

					CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext, mResultDescription, new CollectSuccessDialog.TCDialogListener() {
						@Override
						public void onDialogClick(int which) {
							if(which == 3)
							{
								if (mProgressDialog.isShowing())
								{
									mProgressDialog.dismiss();
								}
								finish();
							}
						}
					});
					collectSuccessDialog.setCancelable(false);
					collectSuccessDialog.setCanceledOnTouchOutside(false);

					// Skipped while the activity is paused; nothing posts it again later.
					if (!mIsFinishActivity)
					{
						collectSuccessDialog.show();
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private JsonNode fakecheckOrderCancelData()
	{
		String jsonString = "";
		try
		{
			JSONObject TicketPriceList1 = new JSONObject();
			TicketPriceList1.put("ScheduleKind", 0);
			TicketPriceList1.put("TicketKind", 1);
			TicketPriceList1.put("UnitPrice", 50);
			TicketPriceList1.put("Quantity", 3);
			TicketPriceList1.put("TotalPrice", 150);

			JSONObject TicketPriceList2 = new JSONObject();
			TicketPriceList2.put("ScheduleKind", 0);
			TicketPriceList2.put("TicketKind", 0);
			TicketPriceList2.put("UnitPrice", 100);
			TicketPriceList2.put("Quantity", 2);
			TicketPriceList2.put("TotalPrice", 200);

			JSONArray jsonArray = new JSONArray();
			jsonArray.put(TicketPriceList1);
			jsonArray.put(TicketPriceList2);

			JSONObject totalObj = new JSONObject();
			totalObj.put("IsSuccess", true);
			totalObj.put("Description", "lalala");
			totalObj.put("IsCanCancel", true);
			totalObj.put("Fee", 35);
			totalObj.put("TotalPrice", 250);
			totalObj.put("TicketPriceList", jsonArray);

			jsonString = totalObj.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	/**
	 * Calls the cancel-check service synchronously on the worker thread, with a language tag from
	 * the app's locale helper; for example zh_TW becomes "zh-TW". Description and
	 * ResultDescription are stored whatever the outcome. If IsSuccess is true, fee, total and
	 * price list are taken from the response and the result is IsCanCancel. Otherwise a
	 * Description dialog is posted and false returned.
	 */
	private boolean checkOrderCancelDetail()
	{
		boolean res = false;
		Locale locale = LanguageUtility.getLocale();
		String lang = locale.toString().replace("_", "-");
		// cancelOrder sends the same module version string.
		String module_version = "CTCB_1";
		JsonNode resultNode = TRTrainService.checkOrderCancelDetail(lang, module_version,
				mTicketHistoryDataCreditResultData.getTicketID(),
				mTicketHistoryDataCreditResultData.getOrderNo());
		if (resultNode.has("Description"))
		{
			mDescription = resultNode.get("Description").asText();
		}
		if (resultNode.has("ResultDescription"))
		{
			mResultDescription = resultNode.get("ResultDescription").asText();
		}
		// asBoolean(false) and asInt(0) fall back to false and 0 when a field is present but not
		// convertible. Absent fields keep their earlier values; for example, a missing Fee leaves
		// mFee at the 0 set in initData.
		if (resultNode != NullNode.getInstance() && resultNode.has("IsSuccess")
				&& resultNode.get("IsSuccess").asBoolean(false)) {
			if (resultNode.has("IsCanCancel"))
			{
				mIsCanCancel = resultNode.get("IsCanCancel").asBoolean(false);
			}
			if (resultNode.has("Fee"))
			{
				mFee = resultNode.get("Fee").asInt(0);
			}
			if (resultNode.has("TotalPrice"))
			{
				mTotalPrice = resultNode.get("TotalPrice").asInt(0);
			}

			if (resultNode.has("TicketPriceList"))
			{
				// Only this field is replaced. The result data keeps the list from the database,
				// and that list is what the price list view shows.
				mTicketPriceDataList = processTicketPriceDataListFromJsonNode(resultNode.get("TicketPriceList"));
			}

			// If IsCanCancel is absent, mIsCanCancel keeps its initial false, so the check fails.
			res = mIsCanCancel;
		}
		else
		{
			// On this path the caller also posts the ResultDescription failure dialog, so both
			// dialogs are queued, this one first.
			showCollectSuccessDialogAndCloseProgressDialogOnMainThread();
		}
		return res;
	}

	/**
	 * Dismisses any progress dialog and shows a dialog with the service Description. No click
	 * listener is registered, so this dialog does not close the screen itself.
	 */
	private void showCollectSuccessDialogAndCloseProgressDialogOnMainThread()
	{
		try
		{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}

					CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(CreditCardPaymentCancelTicketVerifyActivity.this, mDescription);

					if (!mIsFinishActivity) {
						collectSuccessDialog.show();
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows a dialog with Description and leaves the progress dialog up. Its click with code 3
	 * dismisses the progress dialog and closes the screen. Unlike the failure dialog, the
	 * cancelable flags are not changed here.
	 */
	private void showCollectSuccessDialogOnMainThread()
	{
		try
		{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(CreditCardPaymentCancelTicketVerifyActivity.this, mDescription, new CollectSuccessDialog.TCDialogListener() {
						@Override
						public void onDialogClick(int which) {
							if (which == 3) {
								if (mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								finish();
							}
						}
					});
					if (!mIsFinishActivity) {
						collectSuccessDialog.show();
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies the result data's price list into the adapter's backing list, refreshes the adapter,
	 * then resizes the list view so it is tall enough for every row.
	 */
	private void refreshDataListViewOnMainThread()
	{
		try
		{
			mHandler.post(new Runnable() {
				@Override
				public void run()
				{
					mTicketPriceItemDataList.clear();
					mTicketPriceItemDataList.addAll(mTicketHistoryDataCreditResultData.getTicketPriceDataList());
					mTicketPriceDataAdapter.setTicketPriceItemDataList(mTicketPriceItemDataList);
					mTicketPriceDataAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(mTicketTypeListView);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Posts refreshView so the worker thread can request it.
	 */
	private void refreshViewOnMainThread()
	{
		try
		{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					refreshView();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Closes the progress dialog and writes total and fee after a successful check. The total
	 * shown is the one just copied to the result data, which came from the service when it sent
	 * one.
	 */
	private void progressDialogFinishOnMainThread()
	{
		try
		{
			mHandler.post(new Runnable() {
				@Override
				public void run()
				{
					if (mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}

					mTextViewMoney.setText(String.valueOf(mTicketHistoryDataCreditResultData.getTotalPrice()));
					mTextViewFeeMoney.setText(String.valueOf(mFee));
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Finds the views of the content layout; must run after setContentView and before initData or
	 * any refresh.
	 */
	private void initID()
	{
		mSubmit = (Button)findViewById(R.id.submit);
		mDepartureButton = (Button)findViewById(R.id.Departure);
		mReturnButton = (Button)findViewById(R.id.Return);

		mLinearLayoutDepart = (LinearLayout)findViewById(R.id.linearLayout_depart);
		mLinearLayoutReturn = (LinearLayout)findViewById(R.id.linearLayout_return);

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

		mLinearLayoutDepart1 		= (LinearLayout)findViewById(R.id.LinearLayoutDepart1);
		mLinearLayoutDepart2 		= (LinearLayout)findViewById(R.id.LinearLayoutDepart2);
		mLinearLayoutDepart3 		= (LinearLayout)findViewById(R.id.LinearLayoutDepart3);
		mLinearLayoutReturn1 		= (LinearLayout)findViewById(R.id.LinearLayoutReturn1);
		mLinearLayoutReturn2 		= (LinearLayout)findViewById(R.id.LinearLayoutReturn2);
		mLinearLayoutReturn3 		= (LinearLayout)findViewById(R.id.LinearLayoutReturn3);
		mImageViewDepartIcon00 		= (ImageView)findViewById(R.id.ImageViewDepartIcon00);
		mImageViewDepartIcon01 		= (ImageView)findViewById(R.id.ImageViewDepartIcon01);
		mImageViewDepartIcon10 		= (ImageView)findViewById(R.id.ImageViewDepartIcon10);
		mImageViewDepartIcon11 		= (ImageView)findViewById(R.id.ImageViewDepartIcon11);
		mImageViewDepartIcon20 		= (ImageView)findViewById(R.id.ImageViewDepartIcon20);
		mImageViewDepartIcon21 		= (ImageView)findViewById(R.id.ImageViewDepartIcon21);
		mImageViewReturnIcon00 		= (ImageView)findViewById(R.id.ImageViewReturnIcon00);
		mImageViewReturnIcon01 		= (ImageView)findViewById(R.id.ImageViewReturnIcon01);
		mImageViewReturnIcon10 		= (ImageView)findViewById(R.id.ImageViewReturnIcon10);
		mImageViewReturnIcon11 		= (ImageView)findViewById(R.id.ImageViewReturnIcon11);
		mImageViewReturnIcon20 		= (ImageView)findViewById(R.id.ImageViewReturnIcon20);
		mImageViewReturnIcon21 		= (ImageView)findViewById(R.id.ImageViewReturnIcon21);
		mImageViewDepartLine1 		= (ImageView)findViewById(R.id.ImageViewDepartLine1);
		mImageViewDepartLine2 		= (ImageView)findViewById(R.id.ImageViewDepartLine2);
		mImageViewDepartLine3 		= (ImageView)findViewById(R.id.ImageViewDepartLine3);
		mImageViewReturnLine1 		= (ImageView)findViewById(R.id.ImageViewReturnLine1);
		mImageViewReturnLine2 		= (ImageView)findViewById(R.id.ImageViewReturnLine2);
		mImageViewReturnLine3 		= (ImageView)findViewById(R.id.ImageViewReturnLine3);
		mTextViewDepartCar00 		= (TextView)findViewById(R.id.TextViewDepartCar00);
		mTextViewDepartCar01 		= (TextView)findViewById(R.id.TextViewDepartCar01);
		mTextViewDepartCar10 		= (TextView)findViewById(R.id.TextViewDepartCar10);
		mTextViewDepartCar11 		= (TextView)findViewById(R.id.TextViewDepartCar11);
		mTextViewDepartCar20 		= (TextView)findViewById(R.id.TextViewDepartCar20);
		mTextViewDepartCar21 		= (TextView)findViewById(R.id.TextViewDepartCar21);
		mTextViewReturnCar00 		= (TextView)findViewById(R.id.TextViewReturnCar00);
		mTextViewReturnCar01 		= (TextView)findViewById(R.id.TextViewReturnCar01);
		mTextViewReturnCar10 		= (TextView)findViewById(R.id.TextViewReturnCar10);
		mTextViewReturnCar11 		= (TextView)findViewById(R.id.TextViewReturnCar11);
		mTextViewReturnCar20 		= (TextView)findViewById(R.id.TextViewReturnCar20);
		mTextViewReturnCar21 		= (TextView)findViewById(R.id.TextViewReturnCar21);
		mTextViewDepartSeat00 		= (TextView)findViewById(R.id.TextViewDepartSeat00);
		mTextViewDepartSeat01 		= (TextView)findViewById(R.id.TextViewDepartSeat01);
		mTextViewDepartSeat10 		= (TextView)findViewById(R.id.TextViewDepartSeat10);
		mTextViewDepartSeat11 		= (TextView)findViewById(R.id.TextViewDepartSeat11);
		mTextViewDepartSeat20 		= (TextView)findViewById(R.id.TextViewDepartSeat20);
		mTextViewDepartSeat21 		= (TextView)findViewById(R.id.TextViewDepartSeat21);
		mTextViewReturnSeat00 		= (TextView)findViewById(R.id.TextViewReturnSeat00);
		mTextViewReturnSeat01 		= (TextView)findViewById(R.id.TextViewReturnSeat01);
		mTextViewReturnSeat10 		= (TextView)findViewById(R.id.TextViewReturnSeat10);
		mTextViewReturnSeat11 		= (TextView)findViewById(R.id.TextViewReturnSeat11);
		mTextViewReturnSeat20 		= (TextView)findViewById(R.id.TextViewReturnSeat20);
		mTextViewReturnSeat21 		= (TextView)findViewById(R.id.TextViewReturnSeat21);

		mTextViewMoney = (TextView)findViewById(R.id.textViewMoney);
		mTextViewCreditCardNumber = (TextView)findViewById(R.id.TextViewCreditCardNumber);
		mTextViewApprovalCode = (TextView)findViewById(R.id.TextViewApprovalCode);
		mRelativeLayoutFee = (RelativeLayout)findViewById(R.id.RelativeLayoutFee);
		mTextViewFeeMoney = (TextView)findViewById(R.id.textViewFeeMoney);

		mTicketTypeListView = (ListView)findViewById(R.id.listViewTicketType);

	}

	/**
	 * Resets per-screen state and wires the submit button, which starts unclickable. The adapter
	 * is bound to mTicketPriceItemDataList, the same list instance the list refresh later refills.
	 */
	private void initData()
	{
		mContext = this;
		mHandler = new Handler();
		mProgressDialog = new ProgressDialog(this);

		mSubmit.setOnClickListener(mOnClickListener);
		// Enabled only by the worker thread after a successful cancel check.
		mSubmit.setClickable(false);

		mTicketPriceDataAdapter = new TicketPriceDataAdapter(this);
		mProcessItem = new ProcessItem();

		mTicketPriceDataList = new ArrayList<>();
		mTicketPriceItemDataList = new ArrayList<>();

		mTicketHistoryDataCreditResultData = new TicketHistoryDataCreditResultData();

		mInitLoadData = false;

		mIsSuccess = false;
		mDescription = "";
		ResultDescription = "";
		mIsCanCancel = false;
		mIsCancelSuccess = false;
		mFee = 0;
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

		mTicketOrderLog = new TicketOrderLog();
		mTicketSeatsDetailList = new ArrayList<TicketSeatsDetail>();

		// Card number and approval code are loaded onto the result data but not shown on this
		// screen.
		mTextViewCreditCardNumber.setVisibility(View.GONE);
		mTextViewApprovalCode.setVisibility(View.GONE);

		mTicketPriceDataAdapter = new TicketPriceDataAdapter(this);
		mTicketPriceDataAdapter.setTicketPriceItemDataList(mTicketPriceItemDataList);
		mTicketTypeListView.setAdapter(mTicketPriceDataAdapter);
	}

	/**
	 * Only the submit button is given this listener, and a click on it starts the cancel flow.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.submit:
					cancelOrderAndGoNextActivityOnBackGroundThread();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Shows a non-cancelable progress dialog so the user cannot back out while the request runs,
	 * then calls the cancel service on a new thread. Success updates the local record and opens
	 * the next screen; failure posts the failure dialog.
	 */
	private void cancelOrderAndGoNextActivityOnBackGroundThread()
	{
		// Replaces the earlier dialog reference; the dialog helpers dismiss whichever dialog this
		// field holds when they run.
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false);

		try
		{
			new Thread(new Runnable()
			{
				@SuppressWarnings("unused")
				@Override
				public void run()
				{
					try
					{
						if (cancelOrder())
						{
							updateDB();
							goNextActivityOnMainThread();
						}
						else
						{
							checkOrderCancelShowFailDialogOnMainThread();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses the progress dialog and opens the next screen with the shared result data and the
	 * fee, then finishes this one.
	 */
	private void goNextActivityOnMainThread()
	{
		try
		{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}

					Intent intent = new Intent();
					intent.setClass(CreditCardPaymentCancelTicketVerifyActivity.this, CancelTicketActivity.class);
					intent.putExtra("KEY_OF_TicketHistoryDataCreditResultData", mTicketHistoryDataCreditResultData);

					intent.putExtra("KEY_OF_CREDITCARD_FEE", mFee);
					// Request code 130 matches the check in onActivityResult.
					startActivityForResult(intent, 130);
					finish();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private JsonNode fakecancelOrderData()
	{
		String jsonString = "";
		try
		{
			JSONObject totalObj = new JSONObject();
			totalObj.put("IsSuccess", true);
			totalObj.put("Description", "lalala");
			totalObj.put("ResultDescription", "ResultDescriptionhaha");
			totalObj.put("IsCancelSuccess", true);
			totalObj.put("OrderNo", mOrderNo);
			totalObj.put("TotalPrice", 250);
			totalObj.put("Fee", 35);

			jsonString = totalObj.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	/**
	 * Handles the cancel call the way checkOrderCancelDetail handles the check, with three
	 * differences. The language tag comes from the JVM default locale, the result is
	 * IsCancelSuccess, and OrderNo, TotalPrice and Fee from the response overwrite the held
	 * values. A non-success response posts a Description dialog, and the caller then also posts
	 * the failure dialog.
	 */
	private boolean cancelOrder()
	{
		boolean res = false;
		String lang = Locale.getDefault().toString().replace("_", "-");
		String module_version = "CTCB_1";
		JsonNode resultNode = TRTrainService.cancelOrder(lang, module_version,
				mTicketHistoryDataCreditResultData.getTicketID(),
				mTicketHistoryDataCreditResultData.getOrderNo());
		if (resultNode.has("Description"))
		{
			mDescription = resultNode.get("Description").asText();
		}
		if (resultNode.has("ResultDescription"))
		{
			mResultDescription = resultNode.get("ResultDescription").asText();
		}
		if (resultNode != NullNode.getInstance() && resultNode.has("IsSuccess")
				&& resultNode.get("IsSuccess").asBoolean(false)) {
			if (resultNode.has("IsCancelSuccess"))
			{
				mIsCancelSuccess = resultNode.get("IsCancelSuccess").asBoolean(false);
			}
			if (resultNode.has("OrderNo"))
			{
				mOrderNo = resultNode.get("OrderNo").asText();
			}
			if (resultNode.has("TotalPrice"))
			{
				mTotalPrice = resultNode.get("TotalPrice").asInt(0);
			}
			if (resultNode.has("Fee"))
			{
				mFee = resultNode.get("Fee").asInt(0);
			}

			res = mIsCancelSuccess;
		}
		else
		{
			showCollectSuccessDialogOnMainThread();
		}
		return res;
	}

	/**
	 * Shows the outbound block unless the view type is 1 and the return block unless it is 0, so
	 * any other value shows both. It then shows one seat slot per seat, two per row. For example,
	 * three outbound seats show both slots and the divider of row one, plus only the left slot of
	 * row two.
	 */
	private void refreshView()
	{
		if (mTicketHistoryDataCreditResultData.getViewType() == 1)
		{
			mLinearLayoutDepart.setVisibility(View.GONE);
		}
		else
		{
			mLinearLayoutDepart.setVisibility(View.VISIBLE);
			setDepartData();
		}

		if (mTicketHistoryDataCreditResultData.getViewType() == 0)
		{
			mLinearLayoutReturn.setVisibility(View.GONE);
		}
		else
		{
			mLinearLayoutReturn.setVisibility(View.VISIBLE);
			setReturnData();
		}

		// Every slot is hidden first, so a refresh with fewer seats leaves no stale slot visible.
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
		// Both seat lists must be non-null here, because size() is called before the null checks
		// in the loops below.
		int departSeatSize = mTicketHistoryDataCreditResultData.getGoSeatsDataList().size();
		int returnSeatSize = mTicketHistoryDataCreditResultData.getBackSeatsDataList().size();

		if (departSeatSize>=1)
		{
			mLinearLayoutDepart1.setVisibility(View.VISIBLE);
			mTextViewDepartCar00.setVisibility(View.VISIBLE);
			mTextViewDepartSeat00.setVisibility(View.VISIBLE);
			if (departSeatSize>=2)
			{
				mImageViewDepartLine1.setVisibility(View.VISIBLE);
				mTextViewDepartCar01.setVisibility(View.VISIBLE);
				mTextViewDepartSeat01.setVisibility(View.VISIBLE);
			}
		}
		if (departSeatSize>=3)
		{
			mLinearLayoutDepart2.setVisibility(View.VISIBLE);
			mTextViewDepartCar10.setVisibility(View.VISIBLE);
			mTextViewDepartSeat10.setVisibility(View.VISIBLE);

			if (departSeatSize>=4)
			{
				mImageViewDepartLine2.setVisibility(View.VISIBLE);
				mTextViewDepartCar11.setVisibility(View.VISIBLE);
				mTextViewDepartSeat11.setVisibility(View.VISIBLE);

			}
		}
		// Each direction has six slots; seats after the sixth get no visible slot, and
		// setTrainSeatIcon changes nothing for indexes above 5.
		if (departSeatSize>=5)
		{
			mLinearLayoutDepart3.setVisibility(View.VISIBLE);
			mTextViewDepartCar20.setVisibility(View.VISIBLE);
			mTextViewDepartSeat20.setVisibility(View.VISIBLE);

			if (departSeatSize>5)
			{
				mImageViewDepartLine3.setVisibility(View.VISIBLE);
				mTextViewDepartCar21.setVisibility(View.VISIBLE);
				mTextViewDepartSeat21.setVisibility(View.VISIBLE);

			}
		}
		// Writes the car and seat text of each outbound seat into its slot, in list order.
		for (int i=0; i<departSeatSize; i++)
		{
			if (mTicketHistoryDataCreditResultData.getGoSeatsDataList()!=null && mTicketHistoryDataCreditResultData.getGoSeatsDataList().size() > 0
					&& mTicketHistoryDataCreditResultData.getGoSeatsDataList().get(i)!=null)
			{
				setTrainSeatIcon(mTicketHistoryDataCreditResultData.getGoSeatsDataList().get(i), i, DEPART);
			}
		}



		// Same slot layout for the return leg. The outbound test "> 5" and the return test ">= 6"
		// select the same counts for integers.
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
		if (returnSeatSize >= 1)
		{
			mLinearLayoutReturn1.setVisibility(View.VISIBLE);
			mTextViewReturnCar00.setVisibility(View.VISIBLE);
			mTextViewReturnSeat00.setVisibility(View.VISIBLE);

			if (returnSeatSize>=2)
			{
				mImageViewReturnLine1.setVisibility(View.VISIBLE);
				mTextViewReturnCar01.setVisibility(View.VISIBLE);
				mTextViewReturnSeat01.setVisibility(View.VISIBLE);

			}
		}
		if (returnSeatSize >= 3)
		{
			mLinearLayoutReturn2.setVisibility(View.VISIBLE);
			mTextViewReturnCar10.setVisibility(View.VISIBLE);
			mTextViewReturnSeat10.setVisibility(View.VISIBLE);

			if (returnSeatSize>=4)
			{
				mImageViewReturnLine2.setVisibility(View.VISIBLE);
				mTextViewReturnCar11.setVisibility(View.VISIBLE);
				mTextViewReturnSeat11.setVisibility(View.VISIBLE);

			}
		}
		if (returnSeatSize >= 5)
		{
			mLinearLayoutReturn3.setVisibility(View.VISIBLE);
			mTextViewReturnCar20.setVisibility(View.VISIBLE);
			mTextViewReturnSeat20.setVisibility(View.VISIBLE);

			if (returnSeatSize>=6)
			{
				mImageViewReturnLine3.setVisibility(View.VISIBLE);
				mTextViewReturnCar21.setVisibility(View.VISIBLE);
				mTextViewReturnSeat21.setVisibility(View.VISIBLE);

			}
		}
		for (int i=0; i<returnSeatSize; i++)
		{
			if (mTicketHistoryDataCreditResultData.getBackSeatsDataList()!=null && mTicketHistoryDataCreditResultData.getBackSeatsDataList().size() > 0
					&& mTicketHistoryDataCreditResultData.getBackSeatsDataList().get(i)!=null)
			{
				setTrainSeatIcon(mTicketHistoryDataCreditResultData.getBackSeatsDataList().get(i), i, RETURN);
			}
		}

		// Shows the price and fee current at this point; progressDialogFinishOnMainThread
		// overwrites both after the service check.
		mTextViewMoney.setText(String.valueOf(mTicketHistoryDataCreditResultData.getTotalPrice()));
		mTextViewFeeMoney.setText(String.valueOf(mFee));
	}

	/**
	 * Builds the texts "car N" and "seat M" from localized labels and writes them into the slot at
	 * index, where row = index / 2 and column = index % 2. For example, index 3 goes to Car11 and
	 * Seat11.
	 */
	private void setTrainSeatIcon(SeatData seatData, int index, int DepartOrReturn)
	{
		String carNumber = getString(R.string.car) + " " + seatData.getCarNumber();
		String seatNumber = getString(R.string.seat) + " " + seatData.getSeatNumber();
		switch (DepartOrReturn)
		{
			case DEPART:
				switch (index)
				{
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
				}
				// falls through: depart seats are also written into the return slots
			case RETURN:
				switch (index)
				{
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
				}
				break;
		}
	}

	/**
	 * Maps ticket kinds 0 to 3 to background drawables on the given view; other kinds leave the
	 * view unchanged.
	 */
	private void changeTicketKindIcon(int ticketKind, ImageView imageView)
	{
		switch (ticketKind)
		{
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
		}
	}

	/**
	 * Fills the outbound block with the date, the train number with its type, the station names
	 * looked up by ID and the times passed through ACUtility.getHHmmssToHHmm. A station ID with no
	 * station info shows as empty text.
	 */
	private void setDepartData()
	{
		// Type 0 is the case where refreshView hides the return block; then the departure button
		// is relabelled as one way.
		if (mTicketHistoryDataCreditResultData.getViewType() == 0)
		{
			mDepartureButton.setText(getResources().getString(R.string.tc_ticket_one_way));
		}

		mDepartDateTextView.setText(mTicketHistoryDataCreditResultData.getDepartureDate());
		mDepartureNumTrainTypeTextView.setText(mTicketHistoryDataCreditResultData.getDepartureTrain()
				+ " " + mTicketHistoryDataCreditResultData.getDepartTrainType());
		String from, to;

		// Only an exact Locale.TAIWAN match (zh_TW) picks Chinese station names; every other
		// locale gets English names.
		if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
		{
			if (WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation())==null)
			{
				from = "";
			}
			else
			{
				from = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation()).getChineseName();
			}
			if (WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation())==null)
			{
				to = "";
			}
			else
			{
				to = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation()).getChineseName();
			}
		}
		else
		{
			if (WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation())==null)
			{
				from = "";
			}
			else
			{
				from = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation()).getEnglishName();
			}
			if (WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation())==null)
			{
				to = "";
			}
			else
			{
				to = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation()).getEnglishName();
			}
		}
		mDepartureFromTextView.setText(from);
		mDepartureToTextView.setText(to);
		mDepartureFromTimeTextView.setText(ACUtility.getHHmmssToHHmm(mTicketHistoryDataCreditResultData.getDepartureStationDEPTime()));
		mDepartureToTimeTextView.setText(ACUtility.getHHmmssToHHmm(mTicketHistoryDataCreditResultData.getDepartureStationARRTime()));

	}

	/**
	 * Fills the return block the same way but swaps the stations. The return leg starts at the
	 * booking's destination station and ends at its origin.
	 */
	private void setReturnData()
	{
		// Type 1 is the case where refreshView hides the outbound block; then the return button is
		// relabelled as one way.
		if (mTicketHistoryDataCreditResultData.getViewType() == 1)
		{
			mReturnButton.setText(getResources().getString(R.string.tc_ticket_one_way));
		}

		mReturnDateTextView.setText(mTicketHistoryDataCreditResultData.getReturnDate());
		mReturnNumTrainTypeTextView.setText(mTicketHistoryDataCreditResultData.getReturnTrain()
				+ " " + mTicketHistoryDataCreditResultData.getReturnTrainType());
		String from, to;

		if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
		{
			from	= 	WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation())==null ? "" : WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation()).getChineseName();
			to		=	WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation())==null ? "" : WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation()).getChineseName();
		}
		else
		{
			from	= 	WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation())==null ? "" : WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getToStation()).getEnglishName();
			to		=	WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation())==null ? "" : WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataCreditResultData.getFromStation()).getEnglishName();
		}
		mReturnFromTextView.setText(from);
		mReturnToTextView.setText(to);
		mReturnFromTimeTextView.setText(ACUtility.getHHmmssToHHmm(mTicketHistoryDataCreditResultData.getReturnStationDEPTime()));
		mReturnToTimeTextView.setText(ACUtility.getHHmmssToHHmm(mTicketHistoryDataCreditResultData.getReturnStationARRTime()));

	}

	/**
	 * The left title icon closes the screen; clicks on any other view are ignored.
	 */
	private class TitleBarClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.titleLeftIconImageView:
					finish();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds price entries from a JSON array; a non-array node gives an empty list. Every element,
	 * including a JSON null, adds one entry; absent fields stay unset and non-numeric values
	 * become 0. An element that throws is skipped, and parsing continues with the next one. For
	 * example, [{"UnitPrice":50,"Quantity":3}] gives one entry with unit price 50 and quantity 3.
	 */
	public static ArrayList<TicketPriceData> processTicketPriceDataListFromJsonNode(JsonNode nodeData)
	{
		ArrayList<TicketPriceData> processMemberCreateDataArrayList = new ArrayList<TicketPriceData>();
		try
		{
			if (nodeData.isArray())
			{
				Iterator<JsonNode> ite = nodeData.elements();
				while (ite.hasNext())
				{
					try
					{
						JsonNode jsonNode = ite.next();
						TicketPriceData data = new TicketPriceData();
						if (jsonNode != NullNode.getInstance())
						{
							if (jsonNode.has("ScheduleKind"))
							{
								data.setScheduleKind(jsonNode.get("ScheduleKind").asInt(0));
							}
							if (jsonNode.has("TicketKind"))
							{
								data.setTicketKind(jsonNode.get("TicketKind").asInt(0));
							}
							if (jsonNode.has("UnitPrice"))
							{
								data.setUnitPrice(jsonNode.get("UnitPrice").asInt(0));
							}
							if (jsonNode.has("Quantity"))
							{
								data.setQuantity(jsonNode.get("Quantity").asInt(0));
							}
							if (jsonNode.has("TotalPrice"))
							{
								data.setTotalPrice(jsonNode.get("TotalPrice").asInt(0));
							}
						}

						processMemberCreateDataArrayList.add(data);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return processMemberCreateDataArrayList;
	}

	/**
	 * Same scheme for seat entries, with CarNumber and SeatNumber read as text, so a numeric 5
	 * becomes "5". A non-array node gives an empty list, and a JSON null element adds an empty
	 * entry.
	 */
	public static ArrayList<SeatData> processSeatDataListFromJsonNode(JsonNode nodeData)
	{
		ArrayList<SeatData> dataList = new ArrayList<SeatData>();

		try
		{
			if (nodeData.isArray())
			{
				Iterator<JsonNode> ite = nodeData.elements();
				while (ite.hasNext())
				{
					try
					{
						JsonNode jsonNode = ite.next();
						SeatData data = new SeatData();
						if (jsonNode != NullNode.getInstance())
						{
							if (jsonNode.has("CarNumber"))
							{
								data.setCarNumber(jsonNode.get("CarNumber").asText());
							}
							if (jsonNode.has("SeatNumber"))
							{
								data.setSeatNumber(jsonNode.get("SeatNumber").asText());
							}
						}
						dataList.add(data);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return dataList;

	}

	/**
	 * Sets the list view's height to the sum of its measured rows plus the dividers between them,
	 * so every row is visible at once. For example, three rows of 40 px with a 2 px divider give
	 * 120 + 2 × 2 = 124 px. With no rows the formula gives minus one divider height. The list view
	 * must already have layout params.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Get listView width.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		// Rows are measured up to the list view's current width, so the widths and heights used
		// depend on whether the list view has been laid out yet.
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row view is passed back as the view to recycle, so the adapter may
			// reuse one view for all measurements.
			view = listAdapter.getView(i, view, listView);
			if (i == 0) {
				// Only the first row gets explicit layout params; later rows that reuse that view
				// keep them.
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// Explicitly `measure` view item.
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		// Set listView `height`.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * When the screen opened with request code 130 returns RESULT_OK, this screen passes RESULT_OK
	 * up to its caller and closes; other results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == 130)
			{
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on resume so dialogs posted from now on are shown.
		mIsFinishActivity = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set on pause so dialogs posted while the screen is hidden are skipped.
		mIsFinishActivity = true;
	}
}
