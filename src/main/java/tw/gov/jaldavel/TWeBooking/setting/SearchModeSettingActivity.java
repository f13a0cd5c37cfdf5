/*
 * Lets the user choose between online and offline train queries, check the offline database
 * version and delete the offline data, keeping the choice in the shared user-info singleton. Taps
 * on the four rows go through one listener, whose onClick flag blocks a second action until the
 * current one clears it. A version check runs on a worker thread: it asks RailWayService for newer
 * files using the stored M, O and V dates, then posts the outcome back to the UI thread. When the
 * response names files to fetch, a confirm dialog starts the download screen, and a successful
 * return from it switches the mode to offline.
 */
package tw.gov.jaldavel.TWeBooking.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.ConfirmMessageDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.api.RailWayService;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

/**
 * <p>Title:SearchModeSettingActivity							</p>
 * <p>Description: 查詢模式設定作業									</p>
 */
public class SearchModeSettingActivity extends EVERY8DECPBaseActivity {
	
	private Context mContext;
	private RelativeLayout mRelativeLayoutOnLine,mRelativeLayoutOffLine,mRelativeLayoutVersion,mRelativeLayoutDelete;
	private ConfirmMessageDialog mConfirmMessageDialog,mDeleteDialog,mOnLineConfirmMessageDialog,mOffLineConfirmMessageDialog;
	private CollectSuccessDialog mFinishDialog,mErrorMessageDialog;
	private ImageView mImageViewOnLine,mImageViewOffLine;
	private boolean isOnlineMode;
	private UserInfoSingleton mUserInfoSingleton;		//User資料
	private TextView mTextViewVersion,mTextViewVersionButtom;
	/**
	 * Request code that ties the download screen started in the offline confirm listener to the
	 * UPDATE_DATA case in onActivityResult.
	 */
	private final int UPDATE_DATA = 100;
	private String m_DATE="2014-09-01";
	private String MFileUrl = "" ;
	private String OFileUrl = "";
	private String VFileUrl = "";
	/**
	 * Filled by queryUpdateProcess on the worker thread and later passed as extras to the download
	 * screen. Unlike the URLs, these are not cleared before each query, so a response without a
	 * date keeps the earlier value.
	 */
	private String MVersionDate="",OVersionDate="",VVersionDate="";
	/**
	 * True only when the check started from the offline row. Then a response with no files to
	 * fetch switches the mode to offline at once; a check from the version row leaves the mode
	 * alone.
	 */
	private boolean changeMode = false;
	/**
	 * Busy flag for the row listener. Each path clears it when it ends: a cancel, a confirm, a
	 * finished or failed check, or the end of a delete.
	 */
	private boolean onClick = false;
	/*
	 * 標頭列--返回鍵Icon
	 * 標頭列--功能鍵Icon
	 * 標頭列--標題文字
	 */
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	
	/**
	 * <p>Description: 建立標頭列									</p>
	 */
	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		//取得標頭列-返回鍵Icon
		mTitleLeftIconImageView = (ImageView) this.getWindow().findViewById(R.id.titleLeftIconImageView);
		//設定監聽
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		//取得標頭列-標題文字
		mTitleTextView = (TextView) this.getWindow().findViewById(R.id.titleTextView);
		//取得標頭列-功能鍵Icon 
		mTitleRightIconImageView = (ImageView) this.getWindow().findViewById(R.id.titleRightIconImageView);
		//設定監聽
		mTitleRightIconImageView.setOnClickListener(titleBarClickListener);
		// The right icon gets a background but is then hidden, so only the return icon is active
		// in this title bar.
		mTitleRightIconImageView.setBackgroundResource(R.drawable.activity_ticket_person_addperson_button_selector);
		mTitleRightIconImageView.setVisibility(View.GONE);
	}

	/**
	 * <p>Description: 設定標題列文字								</p>
	 */
	public void setTitleText(int rid) {
		mTitleTextView.setText(this.getResources().getString(rid));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs the custom-title feature requested before setContentView, and
		// setFeatureInt afterwards. Otherwise the title layout cannot be installed.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		//設定內容view
		setContentView(R.layout.activity_search_mode_setting_layout);
		//設定標頭列
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return_with_fare);
		setTitlebar();
		setTitleText(R.string.search_mode_setting);
		mUserInfoSingleton = WELVEBEXApplication.getUserInfoSingletonInstance();
		mContext = this;
		
		/*查詢模式設定*/
		mRelativeLayoutOnLine = (RelativeLayout)findViewById(R.id.RelativeLayoutOnLine);				//查詢模式-線上查詢
		mRelativeLayoutOffLine = (RelativeLayout)findViewById(R.id.RelativeLayoutOffline);				//查詢模式-離線查詢
		mRelativeLayoutVersion = (RelativeLayout)findViewById(R.id.RelativeLayoutDataBaseVersion);		//查詢模式-資料庫版本
		mRelativeLayoutDelete = (RelativeLayout)findViewById(R.id.RelativeLayoutDelete);				//查詢模式-刪除資料庫
		mTextViewVersion	= (TextView)findViewById(R.id.textViewVersion);	
		mTextViewVersionButtom = (TextView)findViewById(R.id.TextViewVersionButtom); 		
		mImageViewOnLine=(ImageView)findViewById(R.id.ImageViewOnLine);									//查詢模式-側邊圖-線上查詢
		mImageViewOffLine=(ImageView)findViewById(R.id.ImageViewOffLine);								//查詢模式-側邊圖-離線查詢
		//初始化監聽器
		mRelativeLayoutOnLine.setOnClickListener(mOnClickListener);
		mRelativeLayoutOffLine.setOnClickListener(mOnClickListener);
		mRelativeLayoutVersion.setOnClickListener(mOnClickListener);
		mRelativeLayoutDelete.setOnClickListener(mOnClickListener);
		// The two side images act as a radio pair. Exactly one shows the pressed drawable,
		// matching the saved mode.
		isOnlineMode = mUserInfoSingleton.isOnlineInquire();
		if(isOnlineMode){
			mImageViewOnLine.setImageResource(R.drawable.choose_press);
			mImageViewOffLine.setImageResource(R.drawable.choose);
		}else{
			mImageViewOnLine.setImageResource(R.drawable.choose);
			mImageViewOffLine.setImageResource(R.drawable.choose_press);
		}	
		
	}
	
	
	//回傳resultCode
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only a successful return from the download screen marks the mode offline and shows the
		// finish dialog.
		case UPDATE_DATA:
			if (resultCode == RESULT_OK) {
				showFinishDialog();
				mImageViewOnLine.setImageResource(R.drawable.choose);
				mImageViewOffLine.setImageResource(R.drawable.choose_press);
				mUserInfoSingleton.setOnlineInquire(false);
				mUserInfoSingleton.saveUserInfo();
			}

			break;
		default:
			break;
		}	
	}
	
	/**
	 * Refreshes the bottom version text each time the screen returns, including after the download
	 * screen finishes and may have stored a new V date.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showVersionAction();
	}
	
	
	private class TitleBarClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.titleLeftIconImageView:
				finish();
			break;
			// Uses request code 0, which onActivityResult ignores through its default case.
			case R.id.titleRightIconImageView:
			    
				Intent i = new Intent(SearchModeSettingActivity.this, GetTicketPersonManageAddPersonActivity.class);
			    startActivityForResult(i, 0);
				break;
			}
		}
	}
	
	
	/**
	 * Formats the stored V date into the version string. Posting through runOnUiThread lets the
	 * worker thread in deleteDataBaseThread call this method; from onResume it runs immediately.
	 */
	private void showVersionAction() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String version = getResources().getString(R.string.Offline_database_version);
				final String FinalDate = String.format(version,mUserInfoSingleton.getVDate());
				mTextViewVersionButtom.setText(FinalDate);
			}
		});
			
		}

	
	/**
	 * The try covers only creating and starting the thread. Anything thrown inside run is not
	 * caught here.
	 */
	private void deleteDataBaseThread(){
			 try {
				 new Thread(new Runnable(){
					 @Override
					 public void run() {
						 RealRailwayDBControlSingleton railwayDBControl = 	WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
						 railwayDBControl.deleteCarInfoTable();	 
						 // Only the V and O dates become "N/A"; the M date is kept. The bottom
						 // text then shows "N/A".
						 mUserInfoSingleton.setVDate("N/A");
						 mUserInfoSingleton.setODate("N/A");
						 mUserInfoSingleton.saveUserInfo();
						 // Cleared from the worker thread so the rows accept taps again once
						 // deletion is done.
						 onClick =false;
						 showVersionAction();
					 }						 
				 }).start();			 
			 }catch (Exception e) {
					e.printStackTrace();
				}			
		}		

    /**
	 * <p>Title:mDeleteDataBaseClickListener			    			</p>
	 * <p>Description: 刪除資料庫提示訊息的監聽器   					</p>
	 */
	private ConfirmMessageDialog.ConfirmDialogListener mDeleteDataBaseClickListener
	= new ConfirmMessageDialog.ConfirmDialogListener() {
		/**
		 * <p>Description: 事件發生後的回呼方法			</p>
		 */
		@Override
		public void onDialogClick(int id) {
			switch (id) {
			case 0: //取消
				onClick =false;
				break;
			case 1: //確定
				deleteDataBaseThread();
				break;
			}
		}
	};
	
	/**
	 * <p>Description: 詢問是否要刪除資料庫資個對話視窗						</p>
	 */
	private void showDeleteDialog() {
		// Builds the delete prompt from the stored V date and the database size.
		RealRailwayDBControlSingleton dbControlSingleton =
				WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
	    long size = dbControlSingleton.getSqlliteSize();
		// The size is divided by 1024*1024 and shown with two decimals. For example, 5,242,880
		// gives 5.00, shown as "5.00MB".
		float  totalMB = ((float)size)/(1024*1024);
		String totalSize= String.format("%.2f",totalMB);
		String message =this.getResources().getString(R.string.delete_database_message);
		final String FinalData = String.format(message,mUserInfoSingleton.getVDate(),totalSize + "MB") ;
		mDeleteDialog = new ConfirmMessageDialog(mContext,FinalData,mDeleteDataBaseClickListener);
		mDeleteDialog.show();
   }
	
	
	private ConfirmMessageDialog.ConfirmDialogListener  mDialogButtonClickListener
	 = new ConfirmMessageDialog.ConfirmDialogListener() {
		@Override
		public void onDialogClick(int id) {
			switch(id){
	        	case 0:    //取消
	        	onClick = false;
	        	        
				break;
	            case 1:    //確定
				// Runs the version check; changeMode is already true from the offline row, so an
				// up-to-date result switches to offline.
				queryUpdateThread();
	            break;
	            }
	    }
	};
	
	
	private void showQueryDialog() {
		mConfirmMessageDialog = new ConfirmMessageDialog(mContext,getResources().getString(R.string.change_mode_message_off_line),
				mDialogButtonClickListener);
		mConfirmMessageDialog.show();
	}
	
	
	
	private ConfirmMessageDialog.ConfirmDialogListener mOnlineDialogButtonClickListener
	 = new ConfirmMessageDialog.ConfirmDialogListener() {
		@Override
		public void onDialogClick(int id) {
			switch(id){
	        	case 0:    //取消
	        	   onClick = false;
				break;
				case 1:    //確定
					// Switching to online needs no network call; the choice is saved at once.
					mImageViewOnLine.setImageResource(R.drawable.choose_press);
					mImageViewOffLine.setImageResource(R.drawable.choose);
					mUserInfoSingleton.setOnlineInquire(true);
		            mUserInfoSingleton.saveUserInfo();
		            onClick = false;
				break;
	            }
	    }
	};
	
	private ConfirmMessageDialog.ConfirmDialogListener mOfflineDialogButtonClickListener
	 = new ConfirmMessageDialog.ConfirmDialogListener() {
		@Override
		public void onDialogClick(int id) {
			switch(id){
	        	case 0:    //取消
	        	  onClick = false;
				break;
	            case 1:    //確定
	            	// Cleared before the download screen opens, so the rows respond again after it
	            	// returns, whatever its result.
	            	onClick = false;
	            	Intent intent = new Intent();
					intent.putExtra("MFileUrl", MFileUrl);
					intent.putExtra("OFileUrl", OFileUrl);
					intent.putExtra("VFileUrl", VFileUrl);
					intent.putExtra("UPDATE_M_DATE", MVersionDate);
					intent.putExtra("UPDATE_O_DATE", OVersionDate);
					intent.putExtra("UPDATE_V_DATE", VVersionDate);
					//更新資料庫
					intent.setClass(SearchModeSettingActivity.this, DownloadVerifyDataActvity.class);
					startActivityForResult(intent,UPDATE_DATA);
				break;
				 }
		    }
		};
	
	/**
	 * <p>Description: 詢問是否要更改為線上模式的對話視窗							</p>
	 */
	private void showOnLineConfirmDialog() {
		mOnLineConfirmMessageDialog = new ConfirmMessageDialog(mContext,getResources().getString(R.string.change_mode_message),
				mOnlineDialogButtonClickListener);
		mOnLineConfirmMessageDialog.show();
	
	}
	
	private void showFinishDialog(){
		mFinishDialog = new CollectSuccessDialog(mContext,
			this.getResources().getString(R.string.finish_version));
		mFinishDialog.show();
	}
	
	
	private void showErrorDialog(String description){
		mErrorMessageDialog = new CollectSuccessDialog(mContext,description);
		mErrorMessageDialog.show();
	}
	
	/**
	 * <p>Description: 詢問是否要更改為離線模式的對話視窗							</p>
	 */
	private void showOffLineConfirmDialog(String VersionDate,String TotalSize) {
		
		// The message takes the V date and the total size from the server response, in that order.
		String message =  this.getResources().getString(R.string.offline_mode_message);
		final String FinalMessage =  String.format(message,VersionDate,TotalSize);
		mOffLineConfirmMessageDialog = new ConfirmMessageDialog(mContext,FinalMessage,
				mOfflineDialogButtonClickListener);
		mOffLineConfirmMessageDialog.show();
	
	}
	
	
	
	private OnClickListener mOnClickListener = new OnClickListener(){
		
		   @Override
			public void onClick(View v) {	
			// A tap while another action is pending is ignored.
			if(!onClick){
				onClick = true;
				switch (v.getId()) {
				case R.id.RelativeLayoutOnLine: //線上查詢	
					showOnLineConfirmDialog();
					break;
				case R.id.RelativeLayoutOffline: //離線查詢
					changeMode = true;
					showQueryDialog();
					break;
				case R.id.RelativeLayoutDataBaseVersion: //資料庫版本
					changeMode = false;
					// The version row skips the confirm dialog and queries at once.
					queryUpdateThread();
					break;
				case R.id.RelativeLayoutDelete: //刪除離線資料
					showDeleteDialog();
					break;
				}
            }
		}
	};
	
	
	/**
	 * Moves the network call off the UI thread; queryUpdateProcess then reports back through
	 * runOnUiThread.
	 */
	private void queryUpdateThread(){
	 try {
		 new Thread(new Runnable(){
			 @Override
			 public void run() {
				queryUpdateProcess();
			 }						 
		 }).start();			 
	 }catch (Exception e) {
			e.printStackTrace();
		}			
    }
	
	/**
	 * Runs on the worker thread. Every exit, including the early return and a caught exception,
	 * reaches the finally block, so a result is always reported.
	 */
	private void queryUpdateProcess(){
	
		String mDescription="";
		boolean isSuccess =false;
		String TotalSize = "";
		MFileUrl = ""; OFileUrl = ""; VFileUrl = "";
		try{
	    	  if(!ACUtility.hasNetwork()){
			  	   isSuccess =false;
			  	   mDescription= this.getString(R.string.connection_exception);
			  	 // The finally block still runs, so queryUpdateResult gets isSuccess false with
			  	 // the connection_exception text. That text later forces offline mode.
			  	 return;
			  	}	
	    	  WELVEBEXApplication.getUserInfoSingletonInstance();
	    	  String mDate    = mUserInfoSingleton.getMDate();
	    	  String vDate    = mUserInfoSingleton.getVDate();
	    	  String oDate    = mUserInfoSingleton.getODate();
	  		  JsonNode resultNode =				
					RailWayService.checkOutVersion(mDate,oDate,vDate);
	     // Read before the status check, so a failed response can still show the server's
	     // description.
	     if(resultNode.has("Description")){
	   	  mDescription = resultNode.get("Description").asText();
	     }	
	    // Only status 0 counts as success. Any other status, or a missing one, goes to the error
	    // dialog.
	    if(resultNode.has("Status") && resultNode.get("Status").asInt() == 0){
	        isSuccess =true;
	  	    if(resultNode.has("Description")){
	  	 	  mDescription = resultNode.get("Description").asText();
	  	    }	
	  	   if(resultNode.has("TotalSize")){
	  	 	  TotalSize = resultNode.get("TotalSize").asText();
	  	    }
	  	   if(resultNode.has("MDate")){
	  		  MVersionDate= resultNode.get("MDate").asText();
	  	    }
	  	   if(resultNode.has("VDate")){
	  		  VVersionDate= resultNode.get("VDate").asText();
	  	    }
	  	   if(resultNode.has("ODate")){
	  		  OVersionDate= resultNode.get("ODate").asText();
	  	    }
  	 	  // Cleared before each query, so a URL is set only when this response names the file.
  	 	  if(resultNode.has("MFileUrl")){
  	  		  MFileUrl= resultNode.get("MFileUrl").asText();
  	  	  }
  	 	  if(resultNode.has("OFileUrl")){
  	  		  OFileUrl= resultNode.get("OFileUrl").asText();
	   	   }
  	 	  if(resultNode.has("VFileUrl")){
  	  		  VFileUrl= resultNode.get("VFileUrl").asText();
  	  	  }
		}else{
		   isSuccess =false;
	        }
		}catch(Exception e){
		  e.printStackTrace();
		}finally{
		// If an exception is caught, isSuccess keeps its last value and the description is
		// whatever was read so far.
		queryUpdateResult(isSuccess,mDescription,VVersionDate,TotalSize);
		}
	 }

	private void queryUpdateResult(final boolean isSuccess,final String mDescription,
		final String VersionDate,final String TotalSize){
	
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			if(isSuccess){
			  // A sum of zero means the response named no file, so the data is current. A response
			  // with only VFileUrl gives a nonzero sum and leads to the offline confirm dialog
			  // instead.
			  if(MFileUrl.length()+OFileUrl.length()+VFileUrl.length() == 0){	
				  if(changeMode){
							mImageViewOnLine.setImageResource(R.drawable.choose);
							mImageViewOffLine.setImageResource(R.drawable.choose_press);
							mUserInfoSingleton.setOnlineInquire(false);
				            mUserInfoSingleton.saveUserInfo();
				  }	         
				  onClick = false;
			      showFinishDialog();
				}else{
				  // onClick stays set here; the offline confirm listener clears it on either
				  // button.
				  showOffLineConfirmDialog(VersionDate,TotalSize);
				}
			     
			}else{
			 onClick = false;
				showErrorDialog(mDescription);
			   // Matches the no-network path in queryUpdateProcess, or any server description with
			   // the same text. Losing the connection then falls back to offline mode.
			   if(mDescription.equalsIgnoreCase(getString(R.string.connection_exception))){
			      mImageViewOnLine.setImageResource(R.drawable.choose);
			      mImageViewOffLine.setImageResource(R.drawable.choose_press);
			      mUserInfoSingleton.setOnlineInquire(false);
			      mUserInfoSingleton.saveUserInfo();
			   }
			 }
		  }
		});
	 }
  
}
