/*
 * Shows a list of actions for one booking record held in mTicketHistoryData and carries out the
 * row the user taps. TicketHistoryAdapter fills the list from the record's order type and cancel
 * flags, and the item click listener maps the tapped position to an action using the order type
 * and view type. An action either starts another activity on the host Activity, asks for
 * confirmation through ConfirmDialog, or calls TRTrainService on a new thread. Outcomes of service
 * calls and local deletions reach the caller only through onSendListener, which may run on a
 * worker thread. The context passed in must be an Activity, because the constructor casts it.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Calendar;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.creditcard.CreditCardPaymentVerifyActivity;
import tw.gov.jaldavel.TWeBooking.creditcard.TermOfServiceActivity;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.control.CalendarControl;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.CalendarData;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.EventData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.inquire.CalendarRemindActivity;
import tw.gov.jaldavel.TWeBooking.inquire.adapter.CalendarCommandDialogAdapter;
import tw.gov.jaldavel.TWeBooking.train.adapter.TicketHistoryAdapter;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

/**
 * A Dialog that is bound to one TicketHistoryData record for its whole life; a new instance is
 * needed for each record.
 */
public class TicketHistoryDialog extends Dialog {

	/**
	 * Receives every outcome through onSendListener; it may be null, in which case outcomes are
	 * dropped.
	 */
	private SelectDialogListener mListener;
	private Context mContext;
	/**
	 * The same object as mContext, cast once so activities can be started for a result that comes
	 * back to the host Activity.
	 */
	private Activity mActivity;
	private ListView mListView;
	private Button mButton;
	private DialogButtonClickListener mDialogButtonClickListener;
	private TicketHistoryAdapter mPaymentCancelAdapter;
	/**
	 * Written only by IsCreditCardModuleAvailable on its worker thread; it is reset to false
	 * before each check.
	 */
	private boolean mIsAvailable;
	private boolean mIsSuccess;
	/**
	 * Holds the message for the last service call that set it; the credit check, ticket cancel and
	 * refresh threads all write it.
	 */
	private String mDescription;
	/**
	 * Created on the thread that builds the dialog, so runnables posted to it run on that thread's
	 * looper.
	 */
	private Handler mHandler;
	private TicketHistoryData mTicketHistoryData;
	// add event to calendar
	private EventData mEventData;
	private CalendarData mSelectCalendar;
	/**
	 * Replaced, not filled, by LoadCalendarsRunnable on a background thread; until that thread
	 * finishes it is the empty list created here.
	 */
	private ArrayList<CalendarData> mCalendarDataList = new ArrayList<CalendarData>();;
	/**
	 * The year, month and day fields get today's date in the constructor; Calendar.MONTH is
	 * zero-based, so January is 0.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * DEPARTURE and RETURN tell sendCancelTicket which leg's columns to update in the local
	 * database.
	 */
	private final int DEPARTURE = 0;
	private final int RETURN = 1;
	
	/**
	 * Shown at the start of the confirm helpers and closed at their end, on the same thread.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Dispatches a tap by order type first, then by view type for order type 0, then by position.
	 * Each position refers to a row built by TicketHistoryAdapter.setType, so reordering rows
	 * there changes which action a tap runs.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			
			// Order type 0 with view type 2 has six rows: reminder, pay, cancel departure, cancel
			// return, refresh and delete.
			if(mTicketHistoryData.getOrderType() == 0 && mTicketHistoryData.getViewType() == 2){
				switch (position)
				{
					case 0: // 新增提醒
					{
			        	Intent intent = new Intent();
		        		intent.putExtra("KEY_OF_TICKETHISTORYDATA", mTicketHistoryData);
		        		intent.setClass(mActivity, CalendarRemindActivity.class);
		        		mActivity.startActivityForResult(intent, 0);
						break;
					}
					case 1: // 繳費
					{
						// Pay runs only when compareDate on the due time is false, and delete only
						// when it is true. So a record can be payable or deletable here, but not
						// both.
						if(!ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime())){
							// Records with order channel 1 get no pay or cancel action; the tap
							// only closes the dialog.
							if(mTicketHistoryData.getOrderChannel() != 1){
								// The network check cannot run on the UI thread, so it goes to a
								// worker thread; the terms screen opens only if the module is
								// reported available.
								CheckCreditCarAvalibaleAndGoToNextActivityOnBackGroundThread();
							}
						}
						break;
					}
					case 2: //取消單筆去程車票
					{
						if(mTicketHistoryData.getOrderChannel() != 1){
							String DepartureCode = mTicketHistoryData.getDepartureComputerCode();
							// Cancels only the departure leg, identified by its computer code,
							// after the user confirms.
							showCancelConfirmDialog(DepartureCode,DEPARTURE);
						}

						break;
					}
					case 3: //取消單筆回程車票
					{
						if(mTicketHistoryData.getOrderChannel() != 1){
							String ReturnCode = mTicketHistoryData.getReturnComputerCode();
							showCancelConfirmDialog(ReturnCode,RETURN);
						}
						break;
					}
					case 4: //刷新單筆
					{	
						showUpdateHistoryConfirmDialog();
						break;
					}
					case 5: //刪除單筆
					{
						if(ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime())){
							showCancelHistoryConfirmDialog(mTicketHistoryData.getTicketID());
						}	
						break;
					}
					
				}
			}else if(mTicketHistoryData.getOrderType() == 0 && 
					(mTicketHistoryData.getViewType() == 0 || 
					mTicketHistoryData.getViewType() == 1)){
				// View types 0 and 1 have five rows. The single cancel row picks whichever leg is
				// still open, so no separate return-cancel row is needed.
				switch (position)
				{
					case 0: //加入行事曆
					{				
			        	Intent intent = new Intent();
		        		intent.putExtra("KEY_OF_TICKETHISTORYDATA", mTicketHistoryData);
		        		intent.setClass(mActivity, CalendarRemindActivity.class);
		        		mActivity.startActivityForResult(intent, 0);
						break;
					}	
					case 1: //付款
					{
						if(!ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime())){
							if(mTicketHistoryData.getOrderChannel() != 1){
								CheckCreditCarAvalibaleAndGoToNextActivityOnBackGroundThread();
							}
						}
						
						break;
					}
					case 2: //取消單筆去程車票
					{
						if(mTicketHistoryData.getOrderChannel() != 1){
							String DepartureCode = mTicketHistoryData.getDepartureComputerCode();
							String ReturnCode = mTicketHistoryData.getReturnComputerCode();
							
							// A cancel flag of 0 means the leg is still open. Example: departure
							// flag 1 and return flag 0 cancels the return code; if both flags are
							// non-zero, nothing is sent.
							int isCancel = mTicketHistoryData.getDepartureIsCancel();
							if(isCancel == 0){
								showCancelConfirmDialog(DepartureCode,DEPARTURE);
							}else{
								isCancel = mTicketHistoryData.getReturnIsCancel();
								if(isCancel == 0){
									showCancelConfirmDialog(ReturnCode,RETURN);
								}		
							}
						}
						break;
					}
					case 3: //刷新單筆
					{
						showUpdateHistoryConfirmDialog();
						break;
					}
					case 4: //刪除資料
					{
						if(ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime())){
							showCancelHistoryConfirmDialog(mTicketHistoryData.getTicketID());
						}	
						break;
					}					
				}
			
			}else if(mTicketHistoryData.getOrderType() == 1){
				switch (position)
				{
					case 0: //刪除資料
					{
						showCancelHistoryConfirmDialog(mTicketHistoryData.getTicketID());
						break;
					}	
				}
			}else if(mTicketHistoryData.getOrderType() == 2){
				switch (position)
				{	
					case 0: //加入行事曆
					{
			        	Intent intent = new Intent();
		        		intent.putExtra("KEY_OF_TICKETHISTORYDATA", mTicketHistoryData);
		        		intent.setClass(mActivity, CalendarRemindActivity.class);
		        		mActivity.startActivityForResult(intent, 0);
						break;
					}
					case 1: // 付款
					{			
						if(mTicketHistoryData.getOrderChannel() != 1){
							String orderNo = WELVEBEXApplication.getRailwayDBControlSingletonInstance().
									selectOrderNoByTicketID(mTicketHistoryData.getTicketID());
							if(!ACUtility.isNullOrEmptyString(orderNo)){
								Intent intent = new Intent();
								intent.setClass(mActivity, CreditCardPaymentVerifyActivity.class);
								intent.putExtra("KEY_OF_TICKETHISTORYDATA", mTicketHistoryData);
								mActivity.startActivity(intent);
							}else{
								CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext, 
									mContext.getString(R.string.orderNo_not_found), mContext.getString(R.string.ok));
								collectSuccessDialog.show();
							}
						}					
						break;
					} 
					// Cancelling both legs goes through TermOfServiceActivity with request code
					// 140, so the host Activity's onActivityResult gets the outcome.
					case 2: // 取消去和回程
					{			
						if(mTicketHistoryData.getOrderChannel() != 1){
							Intent intent = new Intent();
							intent.setClass(mActivity, TermOfServiceActivity.class);
							intent.putExtra("KEY_OF_TICKETHISTORYDATA", mTicketHistoryData);
							intent.setFlags(170);
							
							mActivity.startActivityForResult(intent, 140);
						}						
						break;
					}
					case 3: // 訂單刷新
					{	
						showUpdateHistoryConfirmDialog();
						break;
					}
					case 4: // 刪除訂單
					{
						if(ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime())){
							showCancelHistoryConfirmDialog(mTicketHistoryData.getTicketID());
						}	
						break;
					}
				}
			
			}else if(mTicketHistoryData.getOrderType() == 4){
				switch (position)
				{
					case 0: // 付款
					{
						if(mTicketHistoryData.getOrderChannel() != 1){
							String orderNo = WELVEBEXApplication.getRailwayDBControlSingletonInstance().
									selectOrderNoByTicketID(mTicketHistoryData.getTicketID());
							if(!ACUtility.isNullOrEmptyString(orderNo)){
								Intent intent = new Intent();
								intent.setClass(mActivity, CreditCardPaymentVerifyActivity.class);
								intent.putExtra("KEY_OF_TICKETHISTORYDATA", mTicketHistoryData);
								mActivity.startActivity(intent);
							}else{
								CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext, 
									mContext.getString(R.string.orderNo_not_found), mContext.getString(R.string.ok));
								collectSuccessDialog.show();
							}
						}
						break;
					}
				}
			
			}else if(mTicketHistoryData.getOrderType() == 3){
				switch (position)
				{
					case 0: // 新增提醒
					{
			        	Intent intent = new Intent();
		        		intent.putExtra("KEY_OF_TICKETHISTORYDATA", mTicketHistoryData);
		        		intent.setClass(mActivity, CalendarRemindActivity.class);
		        		mActivity.startActivityForResult(intent, 0);
						break;
					} 
					case 1: // 付款
					{			
						if(mTicketHistoryData.getOrderChannel() != 1){

								String orderNo = WELVEBEXApplication.getRailwayDBControlSingletonInstance().
										selectOrderNoByTicketID(mTicketHistoryData.getTicketID());
								if(!ACUtility.isNullOrEmptyString(orderNo)){
									
									Intent intent = new Intent();
									intent.setClass(mActivity, CreditCardPaymentVerifyActivity.class);
									intent.putExtra("KEY_OF_TICKETHISTORYDATA", mTicketHistoryData);
									mActivity.startActivity(intent);
									
								}else{
									CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext, 
										mContext.getString(R.string.orderNo_not_found), mContext.getString(R.string.ok));
									collectSuccessDialog.show();
								}	
						} 
							
						
						break;
					} 
					case 3: // 刷新訂單
					{
						showUpdateHistoryConfirmDialog();
						break;
					}
					case 4: // 刪除訂單
					{
						if(ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime())){
							showCancelHistoryConfirmDialog(mTicketHistoryData.getTicketID());
						}
						break;
					}
				}
			
			}
			// Runs after every tap, including unmatched positions. ConfirmDialog and
			// CollectSuccessDialog are separate dialogs, so they stay open after this one closes.
			dismiss();
		}
		
	};
	
	/**
	 * Uses the TCBaseDialog style.
	 */
	public TicketHistoryDialog(Context context, TicketHistoryData tmpData,
			SelectDialogListener listener) {
		this(context, R.style.TCBaseDialog, tmpData, listener);
	}
	
	public TicketHistoryDialog(Context context, int theme,
			TicketHistoryData tmpData, SelectDialogListener listener) {
		// Both constructors end up with the TCBaseDialog style, whatever theme value is passed.
		super(context, R.style.TCBaseDialog);
		
		mListener = listener;
		mContext = context;
		// Throws ClassCastException when the context is not an Activity, for example an
		// application context.
		mActivity = (Activity) mContext;
		mTicketHistoryData = tmpData;
		// The no-argument Handler binds to the calling thread's Looper and throws if that thread
		// has none. Build the dialog on the UI thread so goToNextActivityOnMainThread starts
		// activities there.
		mHandler = new Handler();
		mIsAvailable = false;
		mIsSuccess = false;
		mDescription = "";
		mSelectCalendar = new CalendarData();
		mEventData = new EventData();
		// Starts loading writeable calendars in the background before the views exist; nothing
		// here waits for it.
		setCalendarData();

		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DATE);
		
		init();
	}

	private void init() {
		setContentView(R.layout.select_ticket_history_layout);

		mListView = (ListView) findViewById(R.id.mlistview);
		mButton = (Button) findViewById(R.id.mbtn);

		mPaymentCancelAdapter = new TicketHistoryAdapter(mContext);
		
		// setType gets 1 only when neither leg is cancelled, and 0 as soon as either leg is, which
		// changes the rows the adapter offers.
		if(mTicketHistoryData.getDepartureIsCancel() == 0 && mTicketHistoryData.getReturnIsCancel() == 0){
			mPaymentCancelAdapter.setType(1, mTicketHistoryData.getOrderType(), mTicketHistoryData);
		}else{
			mPaymentCancelAdapter.setType(0, mTicketHistoryData.getOrderType(), mTicketHistoryData);
		}		
		mListView.setAdapter(mPaymentCancelAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		
		mDialogButtonClickListener = new DialogButtonClickListener();
		mButton.setOnClickListener(mDialogButtonClickListener);
	}
	/**
	 * Exceptions on the worker thread are only printed, so a failed check leaves the user with
	 * whatever onSendListener already reported.
	 */
	private void CheckCreditCarAvalibaleAndGoToNextActivityOnBackGroundThread() {
		try {
			
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					
					try {
						//check credit module
						if(IsCreditCardModuleAvailable()){
							goToNextActivityOnMainThread();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Runs on a worker thread. The result is true only when the service answers IsSuccess true and
	 * IsAvailable true. The listener is told the outcome in every case, including a successful
	 * one, before the next screen opens.
	 */
	private boolean IsCreditCardModuleAvailable(){
		// Turns the locale into a hyphenated tag; for example zh_TW becomes zh-TW.
		String lang = LanguageUtility.getLocale().toString().replace("_", "-");

		String module_version = "CTCB_1";
		
		JsonNode resultNode = TRTrainService.checkCreditCardModuleAvailable(lang, module_version);
		mIsAvailable = false;
		// Compared by identity with the NullNode singleton, so any other node, even an empty
		// object, is parsed further.
		if(resultNode != NullNode.instance){
			if(resultNode.has("IsSuccess") &&
					resultNode.get("IsSuccess").asBoolean(false))
			{
				mIsSuccess = resultNode.get("IsSuccess").asBoolean();
				if(resultNode.has("IsAvailable")){
					mIsAvailable = resultNode.get("IsAvailable").asBoolean();
				}
				
			}
		}
		// For NullNode or a reply without Description, has returns false and the message falls
		// back to connection_exception.
		if (resultNode.has("Description")) {
			mDescription = resultNode.get("Description").asText();
		} else {
			mDescription = mContext.getString(R.string.connection_exception);
		}
		onSendListener(mIsAvailable,mDescription);
		return mIsAvailable;
	}
	
	/**
	 * Posts the start of TermOfServiceActivity to mHandler, because the caller is a worker thread.
	 * Request code 130 lets the host Activity tell this result apart from the 140 used for
	 * cancelling both legs.
	 */
	private void goToNextActivityOnMainThread() {
		
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {	
						Intent intent = new Intent();
						intent.setClass(mActivity, TermOfServiceActivity.class);
						intent.putExtra("KEY_OF_TICKETHISTORYDATA", mTicketHistoryData);
						mActivity.startActivityForResult(intent, 130);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sends the cancel for one computer code on a worker thread and updates the local history,
	 * then reports to the listener on that same thread. Every branch below ends in exactly one
	 * onSendListener call; isSuccess stays false unless a database update or parse sets it.
	 */
	private void sendCancelTicket(final String code, final int value){
		try {
			
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					
					String id = mTicketHistoryData.getPersonID();
					
					JsonNode resultNode = TRTrainService.cancelTrainTicket(id,code);
					// Taken before the NullNode check, so a missing reply yields the
					// connection_exception text.
					mDescription = resultNode.has("Description") ? resultNode.get("Description").asText()
							: mContext.getString(R.string.connection_exception);
					boolean isSuccess = false;
					if (resultNode != NullNode.instance) {
						if(resultNode.has("IsSuccess") &&
								resultNode.get("IsSuccess").asBoolean(false))
						{
							if(resultNode.has("OrderDetail")){
								JsonNode orderDetailNode = resultNode.get("OrderDetail");
								if(orderDetailNode.has("IsBookingGoTicket")){
									if(orderDetailNode.get("IsBookingGoTicket").asBoolean(false)){
										orderDetailNode.get("GoTripData").
												get("ComputerCode").asText();
									}
								}
								if(orderDetailNode.has("IsBookingBackTicket")){
									if(orderDetailNode.get("IsBookingBackTicket").asBoolean(false)){
										orderDetailNode.get("BackTripData").
												get("ComputerCode").asText();
									}
								}
								// A non-empty OriTicketID selects the single-leg path. An empty or
								// missing one selects the path that rewrites the ticket ID and
								// reparses the whole order detail.
								String mOriTicketID = "";
								if(orderDetailNode.has("OriTicketID")){
									mOriTicketID = orderDetailNode.get("OriTicketID").asText();
								}
								if(!ACUtility.isNullOrEmptyString(mOriTicketID)){
									
									// The value passed in, not the reply, decides which leg's
									// cancel flag and computer code are updated.
									if(value == DEPARTURE){
										WELVEBEXApplication.getRailwayDBControlSingletonInstance().
												UpdateTicketHistoryDepartureIsCancel(mTicketHistoryData.getTicketID());
										// The reported success comes only from the computer code
										// update; the return value of the cancel-flag update is
										// not used.
										isSuccess = WELVEBEXApplication.getRailwayDBControlSingletonInstance().
												UpdateTicketHistoryDepartureComputerCode(mTicketHistoryData.getTicketID());
									}else{
										WELVEBEXApplication.getRailwayDBControlSingletonInstance().
												UpdateTicketHistoryReturnIsCancel(mTicketHistoryData.getTicketID());
										isSuccess = WELVEBEXApplication.getRailwayDBControlSingletonInstance().
												UpdateTicketHistoryReturnComputerCode(mTicketHistoryData.getTicketID());

									}
								
								}else{
									WELVEBEXApplication.getRailwayDBControlSingletonInstance().
											updataTicketHistoryTicketId(mTicketHistoryData);
									isSuccess = TicketHistoryData.parseOneJsonNodeToUpdateHistoryData(orderDetailNode);
								}
							}
							
							// Reached even when OrderDetail is absent, in which case the listener
							// gets false together with the server's description.
							onSendListener(isSuccess, mDescription);
						}else{
							onSendListener(isSuccess, mDescription);
						}	
					}
					else
					{
						onSendListener(isSuccess,mDescription);
					}
				}
			});
			thread.start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The button labels are passed as no then ok; only which == 1 sends the cancel, and any other
	 * answer closes this dialog.
	 */
	private void showCancelConfirmDialog(final String code, final int value){
		
		progressDialog = ProgressDialog.show(mContext, 
				"",
				mContext.getResources().getString(R.string.please_wait),
				true,
				true);
		
		
		ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
				new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onDialogClick(int which) {
						if(which == 1){
							sendCancelTicket(code,value);	
						}else{
							dismiss();
						}
					}
				}, mContext.getString(R.string.no), mContext.getString(R.string.ok));
		confirmDialog.setTitle(R.string.confirm_title);
		confirmDialog.show();
		
		if(progressDialog != null && progressDialog.isShowing() == true){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Deletes the record from the local database only, with no network call, on the thread that
	 * handles the confirm click. The listener gets a localized success or failure message.
	 */
	private void showCancelHistoryConfirmDialog(final String ticketId){
		
		ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
				new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onDialogClick(int which) {
						if(which == 1){
							boolean isSuccess = WELVEBEXApplication.getRailwayDBControlSingletonInstance().
									deleteTicketHistoryByTicketId(ticketId);
							if(isSuccess){
								onSendListener(true, ACUtility.getResourceString(R.string.delete_booking_record_success));
							}else{
								onSendListener(false, ACUtility.getResourceString(R.string.delete_booking_record_fail));
							}
							
						}else{
							dismiss();
						}
					}
				});
		confirmDialog.setTitle(R.string.confirm_title);
		confirmDialog.show();
	}
	/**
	 * Allows a refresh only for departures from 10 days before now to 20 days after now, both
	 * bounds inclusive. Outside that window the listener gets a failure message naming the window,
	 * and no confirmation is shown.
	 */
	private void showUpdateHistoryConfirmDialog(){
		
		progressDialog = ProgressDialog.show(mContext, 
				"",
				mContext.getResources().getString(R.string.please_wait),
				true,
				true);
		Calendar mBeforeCal = Calendar.getInstance();
		// DAY_OF_YEAR arithmetic rolls across month and year ends; for example, 10 days before the
		// 3rd of a month lands in the previous month.
		mBeforeCal.add(Calendar.DAY_OF_YEAR, -10);
		Calendar mAfterCal = Calendar.getInstance();
		mAfterCal.add(Calendar.DAY_OF_YEAR, 20);
		Calendar mTicketCal = ACUtility.stringToCalendar(mTicketHistoryData.getDepartureDate());
		
		// MONTH is zero-based, hence the +1. A month index of 2 with day 5 formats as year/03/05.
		String beforeDepartureDate = String.format("%d/%02d/%02d", 
				mBeforeCal.get(Calendar.YEAR),
				(mBeforeCal.get(Calendar.MONTH)+1),
				mBeforeCal.get(Calendar.DATE));
		
		String afterDepartureDate = String.format("%d/%02d/%02d", 
				mAfterCal.get(Calendar.YEAR),
				(mAfterCal.get(Calendar.MONTH)+1),
				mAfterCal.get(Calendar.DATE));
		if(mTicketCal.compareTo(mBeforeCal) >= 0 && mTicketCal.compareTo(mAfterCal) <= 0){
				
			ConfirmDialog comfirmDialog = new ConfirmDialog(mContext,new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onDialogClick(int which) {
						if(which == 1){
							sendUpdateTicket();
						}else{
							dismiss();
						}
					}
					
			});
					
			// The confirmation title shows the same window dates that the refusal message would
			// use.
			comfirmDialog.setTitle(
				String.format(mContext.getResources().
					getString(R.string.Refresh_Single_Booking_Message), 
					beforeDepartureDate, afterDepartureDate)
				);
			comfirmDialog.show();
		}else{
			String des = String.format(mContext.getResources().
					getString(R.string.Refresh_Booking_Over_Time), 
					beforeDepartureDate, afterDepartureDate);
			
			onSendListener(false, des);
		}
		
		if(progressDialog != null && progressDialog.isShowing() == true){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Public, so it can be called without the confirm dialog; the window is checked again inside.
	 * Date and code are chosen this way: with both dates set, the departure date and both codes
	 * are used; with only a departure date, the departure pair is used; with only a return date,
	 * the return pair is used; with neither, today's date and an empty code are used.
	 */
	public void sendUpdateTicket() {
		try {
			
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					boolean result = false;
					// Default message, used when the date is outside the window or the service
					// fails without a Description.
					mDescription = ACUtility.getResourceString(R.string.connection_exception);
					String toCheckDate = ACUtility.getFormattedDataString();
					String computerCode = "";
					boolean hasTwoComputerCode = false;
					if(!ACUtility.isNullOrEmptyString(mTicketHistoryData.getDepartureDate()) 
							&& !ACUtility.isNullOrEmptyString(mTicketHistoryData.getReturnDate())){
						hasTwoComputerCode = true;
						toCheckDate = mTicketHistoryData.getDepartureDate();
						computerCode = mTicketHistoryData.getDepartureComputerCode();
					}else if(!ACUtility.isNullOrEmptyString(mTicketHistoryData.getDepartureDate()) &&
							ACUtility.isNullOrEmptyString(mTicketHistoryData.getReturnDate())){
						toCheckDate = mTicketHistoryData.getDepartureDate();
						computerCode = mTicketHistoryData.getDepartureComputerCode();
					}else if(!ACUtility.isNullOrEmptyString(mTicketHistoryData.getReturnDate())){
						toCheckDate = mTicketHistoryData.getReturnDate();
						computerCode = mTicketHistoryData.getReturnComputerCode();
					}
					
					///check time
					if(ACUtility.checkDurationDate(toCheckDate,-10,20)){
						// Builds a JSON array by hand. With two codes it is
						// [{"PERSON_ID":id,"COMPUTER_CODE":dep},{"PERSON_ID":id,"COMPUTER_CODE":ret}],
						// otherwise a single object.
						final StringBuilder orderListArg = new StringBuilder();
						orderListArg.append("[");
						orderListArg.append("{\"");
						orderListArg.append("PERSON_ID");
						orderListArg.append("\":\"");
						orderListArg.append(mTicketHistoryData.getPersonID());
						orderListArg.append("\",\"");
						orderListArg.append("COMPUTER_CODE");
						orderListArg.append("\":\"");
						orderListArg.append(computerCode);
						orderListArg.append("\"}");
						// Each branch appends its own closing bracket, so the array is closed
						// exactly once.
						if(hasTwoComputerCode){
							orderListArg.append(",{\"");
							orderListArg.append("PERSON_ID");
							orderListArg.append("\":\"");
							orderListArg.append(mTicketHistoryData.getPersonID());
							orderListArg.append("\",\"");
							orderListArg.append("COMPUTER_CODE");
							orderListArg.append("\":\"");
							orderListArg.append(mTicketHistoryData.getReturnComputerCode());
							orderListArg.append("\"}]");
						}else{
							orderListArg.append("]");
						}
					
						JsonNode resultNode = TRTrainService.updateOrderService(orderListArg.toString());
						
						if(resultNode.has("IsSuccess") &&
								resultNode.get("IsSuccess").asBoolean(false)
						){
							if(resultNode.has("OrderDetail")){
								JsonNode orderDetailNode = resultNode.get("OrderDetail");
								// Only an array OrderDetail is parsed; any other shape leaves
								// result false even though IsSuccess was true.
								if(orderDetailNode.isArray()){
									result = TicketHistoryData.parseJsonNodeToUpdateHistoryData(orderDetailNode);
								}
							}
							if(resultNode.has("Description")){
								mDescription = resultNode.get("Description").asText();
							}
						}else{
							if(resultNode.has("Description")){
								// On failure the server's Description is wrapped in the
								// Refresh_Single_Booking_Fail format instead of replacing the
								// message.
								mDescription = String.format(mContext.getResources().
										getString(R.string.Refresh_Single_Booking_Fail), 
										resultNode.get("Description").asText());
							}
						}
					}
					// Called once per run, on the worker thread, whichever branch was taken.
					onSendListener(result, mDescription);
				}
			});
			thread.start();
		} catch (Exception e) {
			// Catches only failures to create or start the thread; errors inside run are not
			// routed here.
			onSendListener(false, mDescription);
		}
	}
	/**
	 * Runs on whatever thread calls it, and three callers are worker threads. A listener that
	 * touches views must post to the UI thread itself.
	 */
	private void onSendListener(Boolean isSuccess, String Description) {
		if (mListener != null) {
			mListener.onDialogClick(isSuccess, Description);
		}
	}
	
	public static interface SelectDialogListener {
		public void onDialogClick(Boolean isSuccess, String Description);
	}

	/**
	 * The bottom button only closes the dialog; no outcome is reported.
	 */
	private class DialogButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	}
	
	
	/**
	 * The assignment in finally runs even after an exception, leaving an empty list instead of the
	 * previous one.
	 */
	private class LoadCalendarsRunnable implements Runnable {

		@Override
		public void run() {
			ArrayList<CalendarData> tmpDataList = new ArrayList<CalendarData>();
			try {
				CalendarControl calendarCtrl = new CalendarControl(mActivity);
				tmpDataList = calendarCtrl.getWriteableCalendars();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				mCalendarDataList = tmpDataList;
			}
		}
	}
	
	/**
	 * The list handed to the adapter is the one held when the handler is built. Because the loader
	 * replaces the field with a new list, a handler built before loading finishes keeps the
	 * earlier empty list, and show then displays nothing.
	 */
	private class CalendarCommandHandler implements DialogInterface.OnClickListener {
		
		private CalendarCommandDialogAdapter mDialogAdapter;
		
		public CalendarCommandHandler() {
			mDialogAdapter = new CalendarCommandDialogAdapter(mContext);
			mDialogAdapter.setData(mCalendarDataList);
		}
		
		public void show() {
			try {
				if (mDialogAdapter.getCount() > 0) {
					new AlertDialog.Builder(mActivity)
						.setTitle(R.string.choose)
						.setAdapter(mDialogAdapter, this)
						.create()
						.show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				
				CalendarData commandItem = (CalendarData) mDialogAdapter.getItem(which);
				if (commandItem != null) {
					// Adds one event per leg with a non-empty computer code, so a round trip adds
					// two events to the chosen calendar.
					if (mTicketHistoryData.getDepartureComputerCode().length() > 0) {
						EventData tmpData = setDepEventData();
						addEvent(commandItem, tmpData);
					}
					if (mTicketHistoryData.getReturnComputerCode().length() > 0) {
						EventData tmpReturnData = setReturnEventData();
						addEvent(commandItem, tmpReturnData);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private void setCalendarData() {
		Thread thread = new Thread(new LoadCalendarsRunnable());
		thread.start();
	}
	/**
	 * Joins the departure date with the departure and arrival times. When ACUtility.compareData
	 * returns true for that pair, the arrival string is moved one day forward through
	 * getAddOneDayFormatDate before the event is built.
	 */
	private EventData setDepEventData(){
		EventData data = new EventData();
		RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
		String depDataString = mTicketHistoryData.getDepartureDate() + " " + mTicketHistoryData.getDepartureStationDEPTime();
		String arrDataString = mTicketHistoryData.getDepartureDate() + " " + mTicketHistoryData.getDepartureStationARRTime();
		if(ACUtility.compareData(depDataString, arrDataString)){
			arrDataString = ACUtility.getAddOneDayFormatDate(arrDataString);
		}
		// Station names come from the real railway database singleton by station ID; the title
		// also repeats the start and end strings.
		String title = "火車訂票:" + instance.selectStationByID(mTicketHistoryData.getFromStation()) + " -> " + 
				instance.selectStationByID(mTicketHistoryData.getToStation()) + "(去程)\n";
		title += "StrTime " + depDataString + "\n";
		title += "EndTime " + arrDataString + "\n";
		
		data.setTitle(title);
		String content = "訂票號碼  " + mTicketHistoryData.getDepartureComputerCode() + " \n";
		content += "起程站 " + instance.selectStationByID(mTicketHistoryData.getFromStation()) + "\n";
		content += "到達站 " + instance.selectStationByID(mTicketHistoryData.getToStation()) + "\n";
		content += "車次  " + mTicketHistoryData.getDepartureTrain() + "\n";
		content += "車總  " + instance.selectTrainNameByCarClass(instance.selectTrainCarClassByTrainId(
				mTicketHistoryData.getDepartureTrain())) + "\n";
		content += "出發時間  " + mTicketHistoryData.getDepartureStationDEPTime() + "\n";
		content += "到達時間  " + mTicketHistoryData.getDepartureStationARRTime() + "\n";
		try {
			data.setDescription(content);
			// Converts the joined strings from the TIME_ format to TIMEz. If parsing fails, the
			// event is still returned with its title and description but without start, end or
			// repeat settings.
			data.setStartDataTimeStr(ACUtility.TIMEz.
					format(ACUtility.TIME_.parse(depDataString)));
			data.setEndDataTimeStr(ACUtility.TIMEz.
					format(ACUtility.TIME_.parse(arrDataString)));
	        // A one-off event: no repeat, no repeat end and interval 0.
	        data.setRepeatEvent(0);
	        data.setRepeatEndDateTimeStr("");
	        data.setRepeatInterval(0);
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
       return data;

	}
	/**
	 * Builds the return-leg event with the stations swapped: the booking's To station is the start
	 * and its From station the end. The same one-day shift and parsing rules as setDepEventData
	 * apply.
	 */
	private EventData setReturnEventData(){
		EventData data = new EventData();
		RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
		String depDataString = mTicketHistoryData.getReturnDate() + " " + mTicketHistoryData.getReturnStationDEPTime();
		String arrDataString = mTicketHistoryData.getReturnDate() + " " + mTicketHistoryData.getReturnStationARRTime();
		if(ACUtility.compareData(depDataString, arrDataString)){
			arrDataString = ACUtility.getAddOneDayFormatDate(arrDataString);
		}
		String title = "火車訂票:" + instance.selectStationByID(mTicketHistoryData.getToStation()) + " -> " + instance.selectStationByID(mTicketHistoryData.getFromStation()) + "(回程)\n";
		title += "StrTime " + depDataString + "\n";
		title += "EndTime " + arrDataString + "\n";
		data.setTitle(title);
		String content = "訂票號碼  " + mTicketHistoryData.getReturnComputerCode() + " \n";
		content += "起程站 " + instance.selectStationByID(mTicketHistoryData.getToStation()) + "\n";
		content += "到達站 " + instance.selectStationByID(mTicketHistoryData.getFromStation()) + "\n";
		content += "車次  " + mTicketHistoryData.getReturnTrain() + "\n";
		content += "車總  " + instance.selectTrainNameByCarClass(instance.selectTrainCarClassByTrainId(mTicketHistoryData.getReturnTrain())) + "\n";
		content += "出發時間  " + mTicketHistoryData.getReturnStationDEPTime() + "\n";
		content += "到達時間  " + mTicketHistoryData.getReturnStationARRTime() + "\n";
		try {
			
			data.setDescription(content);
			data.setStartDataTimeStr(ACUtility.TIMEz.
					format(ACUtility.TIME_.parse(depDataString)));
			data.setEndDataTimeStr(ACUtility.TIMEz.
					format(ACUtility.TIME_.parse(arrDataString)));
	        data.setRepeatEvent(0);
	        data.setRepeatEndDateTimeStr("");
	        data.setRepeatInterval(0);
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
       return data;

	}
	
	/**
	 * Does nothing for a calendar ID of 0 or below, with no toast. Otherwise it inserts a copy of
	 * the event tagged with the calendar ID and shows a toast: success for any event ID of 0 or
	 * more, failure for a negative ID or an exception.
	 */
	private void addEvent(CalendarData calendar, EventData data) {
		try {
			if (calendar.getID() > 0) {
				EventData event = new EventData(data);
				event.setCalendarID(calendar.getID());

				CalendarControl calendarCtrl = new CalendarControl(mActivity);
				long eventID = calendarCtrl.addCalendarEvent(event);

				if (eventID >= 0) {
					Toast.makeText(mActivity,
							ACUtility.getResourceString(R.string.calendar_event_add_success),
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(mActivity,
							ACUtility.getResourceString(R.string.calendar_event_add_failed),
							Toast.LENGTH_SHORT).show();

				} // end if
			} // end if
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(mActivity,
					ACUtility.getResourceString(R.string.calendar_event_add_failed),
					Toast.LENGTH_SHORT).show();
		}

	}
	
}
