/*
 * Looks up a train ticket order from an ID number and a computer code, then opens
 * InquireMyTicketsActivity with the order details it gets back. The inquire click checks both
 * fields, shows a progress dialog and starts a thread that calls
 * TRTrainService.retrievalOrderService. Results reach the main thread through mHandler, as either
 * an error dialog or a serialized OrderDetail passed in an Intent extra. The list button offers
 * ticket persons saved in the application database so an ID can be filled in. Views, listeners and
 * the handler are set up in onActivityCreated.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.ConfirmDialog;
import tw.gov.jaldavel.TWeBooking.dialog.SelectIdDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.inquire.InquireMyTicketsActivity;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPerson;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;

public class InquireMyTicketsFragement extends EVERY8DECPBaseFragement{
	
	private Button mInquire,ListBtn;
	private TextView mIdTextView;
	private EditText mCompCodeTextView ;
	private SelectIdDialog mSelectIdDialog;
	private CollectSuccessDialog mDialog;
	private Handler mHandler;
	private Context mContext;
	private View mView;
	/**
	 * Replaced in onActivityCreated by the database result; it is read only when the list button
	 * is pressed.
	 */
	private ArrayList<TicketPerson> mTickPerson = new ArrayList<TicketPerson>();
	private ProgressDialog mProgressDialog;
	/**
	 * mOrderDetailStr is written on the worker thread and read in the posted runnable; it is
	 * cleared before each lookup so an earlier result is not reused.
	 */
	private String mId,mCompCode,mDescription,mOrderDetailStr;

	
	@Override
	public void onResume() {
		super.onResume();
		// Clears both fields on every resume, including the return from the details screen.
		mIdTextView.setText("");
		mCompCodeTextView.setText("");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		mView = inflater.inflate(R.layout.fragment_inquire_my_tickets, container,false);
		return mView;
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// Views are found through the activity rather than mView.
		ListBtn = (Button) getActivity().findViewById(R.id.listBtn);
		mTickPerson = WELVEBEXApplication.getRailwayDBControlSingletonInstance().selectAllTicketPerson();
		mInquire = (Button) getActivity().findViewById(R.id.btnInquire);
		mInquire.setOnClickListener(mOnClickListener);
		ListBtn.setOnClickListener(mOnClickListener);
		mIdTextView = (TextView) getActivity().findViewById(R.id.id_editext);
		mCompCodeTextView = (EditText)getActivity().findViewById(R.id.textCompCode);
		mHandler = new Handler();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(getString(R.string.please_wait));
		mOrderDetailStr = "";
	}
	 
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.btnInquire:
			{
				mId = mIdTextView.getText().toString().trim();
				mCompCode = mCompCodeTextView.getText().toString().trim();
				
				// Checks run on trimmed text, so an input of only spaces counts as empty, and
				// break leaves the switch before any lookup starts.
				if(mId.length() == 0){
					showDescriptionDialog(getResources().getString(R.string.Please_enter_the_ID_number));
					break;
				}
				
				if(mCompCode.length() == 0){
					showDescriptionDialog(getResources().getString(R.string.please_enter_computer_code));
					break;
				}
				
				// Dismissed by LoadDataFromServer on the worker thread once the service call
				// returns.
				mProgressDialog.show();
				
				
				runDataInBackGround();
				break;
			}
			
			case R.id.listBtn:
				showSelectIdDialog(mTickPerson);
			break;
			
			default:
						break;
			}
		}
	};
	
	/**
	 * Loading and navigation run in order on one thread, so the navigation runnable is posted only
	 * after mOrderDetailStr has been set.
	 */
	private void runDataInBackGround() {
		try {
			Thread dataThread = new Thread(new Runnable() {
				@Override
				public void run() {
					LoadDataFromServer();
					reachInquireMyTicketsView();
				}

			});

			dataThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void reachInquireMyTicketsView() {
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					
					// Empty means the lookup failed, had no OrderDetail, or could not serialize
					// it; nothing is started then, nor once the user has left this screen.
					if(isAdded() && !ACUtility.isNullOrEmptyString(mOrderDetailStr)){
						
						Intent intent = new Intent();
						intent.setClass(mContext, InquireMyTicketsActivity.class);
						intent.putExtra("mOrderDetailStr", mOrderDetailStr);
						startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void LoadDataFromServer() {
		
		mOrderDetailStr = "";
		
		// Blocking call; the result is used without a null check.
		JsonNode resultNode = TRTrainService.retrievalOrderService(mId, mCompCode);

		mProgressDialog.dismiss();
		
		// A missing IsSuccess, or one that is not a boolean, gives false through asBoolean(false)
		// and takes the error path.
		if (resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
			
			if(resultNode.has("OrderDetail")){
				try {
					
					JsonNode jsonNode = resultNode.get("OrderDetail");
					mOrderDetailStr = ACUtility.serializeJsonNode(jsonNode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		else{
			
			if(resultNode.has("Description")){
				
				// Without a Description, mDescription keeps its earlier value, which is null on
				// the first failure.
				mDescription = resultNode.get("Description").asText();
			}
			
			// On failure, both this dialog and the navigation runnable are posted, but navigation
			// does nothing because mOrderDetailStr is empty.
			showErrorDialogOnUiThread();
		}
	}
	
	private void showErrorDialogOnUiThread() {

		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					
					showErrorDialog();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showErrorDialog() {
			
			// This local mDialog hides the field of the same name.
			CollectSuccessDialog mDialog = new CollectSuccessDialog(mContext, mDescription);
			mDialog.show();

	}

	private void showDescriptionDialog(String mDescription){
		
		String okMsg = getResources().getString(R.string.ok);
		mDialog = new CollectSuccessDialog(getActivity(), mDescription, okMsg,
				new CollectSuccessDialog.TCDialogListener() {

					@Override
					public void onDialogClick(int id) {
					}
				});
		
		mDialog.show();
	}
	
	private void showSelectIdDialog(ArrayList<TicketPerson> list) {
		
		// Only a non-null empty list shows the empty-list message; a null list goes on to
		// SelectIdDialog.
		if (list != null  && list.size() <= 0) {
			ConfirmDialog dialog = new ConfirmDialog(getActivity(), new ConfirmDialog.ConfirmDialogListener() {
				
				@Override
				public void onDialogClick(int id) {
				}
			});
			dialog.setTitle(R.string.order_id_list_is_empty);
			dialog.show();
			return;
		}
		
		 mSelectIdDialog = new SelectIdDialog(
				mContext,getActivity(),list, new SelectIdDialog.SelectIdDialogListener(){

					@Override
					public void onDialogClick(String id) {
						// Fills only the ID field; the computer code must still be typed before
						// inquiring.
						mIdTextView.setText(id);
					}
				
		});
		
		// A new dialog is built on each call before this check.
		if (!mSelectIdDialog.isShowing()) {
			mSelectIdDialog.show();
		}
		
	}

}
