/*
 * Hosts the app's main screen: a content frame whose fragment is chosen from the launching
 * intent's flags, and a sliding side menu filled by ColorMenuFragment. onCreate first starts a
 * background conversion of three databases behind a blocking progress dialog, then installs the
 * custom title bar, the content fragment and the menu. Other screens call switchContent to replace
 * the content fragment; the int overload also sets the title from the same flag numbers that
 * onCreate uses. A separate group of methods checks the train timetable on a worker thread, then
 * either asks the user to download a newer file or loads cached timetable data.
 */
package tw.gov.jaldavel.TWeBooking.main;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.creditcard.CreditCardPaymentVerifyActivity;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryDataSelectResultData;
import tw.gov.jaldavel.TWeBooking.dialog.SynchronizeFailDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseSlidingFragmentActivity;
import tw.gov.jaldavel.TWeBooking.fragment.BuyTicketFragment;
import tw.gov.jaldavel.TWeBooking.fragment.CollectionFragment;
import tw.gov.jaldavel.TWeBooking.fragment.ColorMenuFragment;
import tw.gov.jaldavel.TWeBooking.fragment.FeedBackFragment;
import tw.gov.jaldavel.TWeBooking.fragment.MyTicketsFragement;
import tw.gov.jaldavel.TWeBooking.fragment.NewsFragment;
import tw.gov.jaldavel.TWeBooking.fragment.RailwayPoliceInfoFragment;
import tw.gov.jaldavel.TWeBooking.fragment.SettingFragment;
import tw.gov.jaldavel.TWeBooking.fragment.StationInformationFragment;
import tw.gov.jaldavel.TWeBooking.fragment.StationRealTimeFragment;
import tw.gov.jaldavel.TWeBooking.fragment.TrainRealTimeFragment;
import tw.gov.jaldavel.TWeBooking.main.data.DownloadData;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.schedule.TCVerifyWithServerActivity;

/**
 * Fragment host whose sliding-menu behaviour comes from WELVEBEXBaseSlidingFragmentActivity;
 * toggle() is overridden here so the title-bar icon can open and close the menu.
 */
public class SlideMenuActivity extends WELVEBEXBaseSlidingFragmentActivity {
	/**
	 * The fragment currently in R.id.content_frame, kept in step with every replace so that
	 * onBackPressed, onSaveInstanceState and request code 140 act on what is on screen.
	 */
	private Fragment mContent;
	private ConvertAsyncTask mConvertTask;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	
	//Title bar 
	private ImageView mTitleLeftIconImageView;
	private TextView mTitleTextView;
	/**
	 * Must run after setFeatureInt in onCreate, because both views belong to the window_title_bar
	 * layout and are looked up through the window.
	 */
	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		
		//Display title text
		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
	}
	public void setTitleText(int rid) {
		mTitleTextView.setText(getResources().getString(rid));
	}

	public void setTitleText(String rid) 
	{
		mTitleTextView.setText(rid);
	}

	private class TitleBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the left icon has a case; clicks on any other view with this listener do
			// nothing.
			switch(v.getId()) {
			case R.id.titleLeftIconImageView:
				toggle();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this has to
		// precede the layout call below.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // for customize title
		
		// Runs before the layout is set; execute() calls onPreExecute synchronously, so the
		// blocking dialog is shown right away and the conversion itself runs off the UI thread.
		convertDB();
		
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		
		setContentView(R.layout.content_frame);
		
		// For customize title
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar);
		setTitlebar();
		
		// The intent's flags are used directly as a screen number, not as Intent flag bits. For
		// example, 8 opens NewsFragment with the news title, while 2 or 5 (which have no case
		// here) fall to default and show MainFragment titled main_page.
		int flag = getIntent().getFlags();
		
		//For synchronize train
		mDownloadData = new DownloadData();
		mIsFinishActivity = false;
		
		Log.d("flag", "flag = " + flag);
		switch(flag)
		{
			//Main
			case 0:
				setTitleText("");
				mContent = new MainFragment();
				break;
			//Buy Ticket
			case 1:
				mContent = new BuyTicketFragment();
				setTitleText(R.string.reserve);
				break;			
			//Check Station
			case 3:
				mContent = new StationRealTimeFragment();
				setTitleText(R.string.train_real_time_station);
				break;
			//Check Train
			case 4:
				mContent = new TrainRealTimeFragment();
				setTitleText(R.string.train_real_time_train);
				break;
			//My ticket
			case 6:
				mContent = new MyTicketsFragement();
				setTitleText(R.string.my_ticket);
				break;
			//My favorite
			case 7:
				mContent = new CollectionFragment(this);
				setTitleText(R.string.favorite);
				break;
			//News
			case 8:
				mContent = new NewsFragment();
				setTitleText(R.string.news);
				break;
			//Station Information
			case 9:
				mContent = new StationInformationFragment();
				setTitleText(R.string.station_information);
				break;
			//Feedback
			case 10:
				mContent = new FeedBackFragment();
				setTitleText(R.string.feedback);
				break;	
			//Railway Police
			case 11:	    
				mContent = new RailwayPoliceInfoFragment();
				setTitleText(R.string.railway_police);
				break;	
			//Setting	
			case 12:
				mContent = new SettingFragment();
				setTitleText(R.string.setting);
				break;
			default:
				setTitleText(R.string.main_page);
				mContent = new MainFragment();
				break;
		}
		
		// The switch assigns mContent in every case, so this commit always installs a freshly
		// created fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		
		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.menu_frame, new ColorMenuFragment())
			.commit();
		
		// customize the SlidingMenu
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setBehindScrollScale(.25f);
		sm.setFadeDegree(0.25f);
	
	}
	@Override
	public void onBackPressed() {
		// Cleared before the branch because switchContent(Fragment) does not touch the title, and
		// the main page uses an empty title (flag 0).
		setTitleText(""); // Set to main page, when press back key
		if(mContent instanceof MainFragment) {
			finish();
		}
		else {
			mContent = new MainFragment();
			switchContent(mContent);
		}
	}
	
	@Override
	public void toggle() {
		getSlidingMenu().toggle();
	}
	
	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity goes away would stay attached to a destroyed
		// window, so it is dismissed first.
		if (mConvertTask != null && mConvertTask.progressDialog.isShowing()) {
			mConvertTask.progressDialog.dismiss();
		}
		super.onDestroy();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putFragment needs a fragment that is added to this manager; mContent always comes from a
		// committed replace in onCreate or switchContent.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}
	
	private void convertDB(){
		mConvertTask = new ConvertAsyncTask();
		mConvertTask.execute();
	}
	
	/**
	 * Converts each database singleton in place while a non-cancelable dialog blocks the screen;
	 * the dialog is created in the constructor so onDestroy can reach it even before the task
	 * finishes.
	 */
	private class ConvertAsyncTask extends AsyncTask<Void, Void, Void> {
		
		ProgressDialog progressDialog;
		
		ConvertAsyncTask() {			
			progressDialog = new ProgressDialog(SlideMenuActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("資料轉換中，請稍等一段時間...");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips showing when the activity is already finishing, since a dialog cannot be shown
			// on a closing window.
			if (!isFinishing()) {
				progressDialog.show();
			}
		}
		
		@Override
		protected Void doInBackground(Void... paramArrayOfParams) {
			// Runs the three conversions one after another on the worker thread, in this order;
			// the dialog stays up until all three return.
			WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance().sqliteTOsqlcipher();
			WELVEBEXApplication.getRailwayDBControlSingletonInstance().sqliteTOsqlcipher();			
			WELVEBEXApplication.getDBControlSingletonInstance().sqliteTOsqlcipher();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	
	
	/**
	 * Same flag numbering as onCreate plus 2 (inquire available) and 5 (my ticket inquire); only
	 * the title depends on the flag, and the caller supplies the fragment itself.
	 */
	public void switchContent(Fragment fragment, int flag) 
	{
		switch(flag)
		{
			//Main
			case 0:
				setTitleText("");
				break;
			//Buy Ticket
			case 1:
				setTitleText(R.string.reserve);
				break;
			//Inquire_available	
			case 2:			    
				setTitleText(R.string.inquire_available);
				break;
			//Check Station
			case 3:
				setTitleText(R.string.train_real_time_station);
				break;
			//Check Train
			case 4:
				setTitleText(R.string.train_real_time_train);
				break;
			//MyTicketInquire	
			case 5:			    
				setTitleText(R.string.my_ticket_inquire);
				break;	
			//My ticket
			case 6:
				setTitleText(R.string.my_ticket);
				break;
			//My favorite
			case 7:			    
				setTitleText(R.string.favorite);
				break;	
			//News
			case 8:
				setTitleText(R.string.news);
				break;
			//Station Information
			case 9:
				setTitleText(R.string.station_information);
				break;
			//Feedback
			case 10:
				setTitleText(R.string.feedback);
				break;	
			//Railway Police	
			case 11:	    
				setTitleText(R.string.railway_police);
				break;	
			//Setting	
			case 12:
				setTitleText(R.string.setting);
				break;
			default:
				setTitleText(R.string.main_page);
				break;
		}
		
		mContent = fragment;
		getSupportFragmentManager().beginTransaction().
			replace(R.id.content_frame,fragment).
			commit();
		// Closes the side menu so the new content is visible after selecting an item from it.
		getSlidingMenu().showContent();
	}
	
	public void switchContent(Fragment fragment) 
	{
		//Just Switch content, not to set title text
			
		mContent = fragment;
		getSupportFragmentManager().beginTransaction().
			replace(R.id.content_frame,fragment).
			commit();
		getSlidingMenu().showContent();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("Adam", "SlideMenuActivity onActivityResult,resultCode: " + resultCode + ",requestCode: " + requestCode);
		// Cancelled or failed results are ignored for every request code.
		if(resultCode != RESULT_OK)
		{
			return;
		}
		
		switch (requestCode) {
		case 130:
			
			// Relays the selected ticket history under the same extra key to
			// CreditCardPaymentVerifyActivity.
			TicketHistoryDataSelectResultData ticketHistoryDataSelectResultData =
				(TicketHistoryDataSelectResultData) data.getParcelableExtra("KEY_OF_TicketHistoryDataSelectResultData");
			
			Intent intent = new Intent(SlideMenuActivity.this,CreditCardPaymentVerifyActivity.class);
			intent.putExtra("KEY_OF_TicketHistoryDataSelectResultData", ticketHistoryDataSelectResultData);
			startActivity(intent);
			
			break;
			
		case 140:
			
			Fragment fragment = mContent;
			// Calls onResume on the current fragment directly so it can refresh after the returned
			// activity closes.
			fragment.onResume();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Checked before showing the synchronize dialog; onCreate resets it to false.
	 */
	private boolean mIsFinishActivity;
	private ProgressDialog mProgressDialog;
	/**
	 * Filled on the timetable worker thread and read later on the UI thread and by
	 * TCVerifyWithServerActivity. The writes finish before runOnUiThread posts the dialog, so
	 * readers see the filled values.
	 */
	private DownloadData mDownloadData;

	
	private void runSynchronousThread(){
		try {
			Thread runTrainTableThread = new Thread(new Runnable(){
				@Override
				public void run() {
					checkTrainTimetable();
				}
			});
			runTrainTableThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void checkTrainTimetable(){
		// A blocking service call made on the worker thread started by runSynchronousThread, using
		// the user's stored timetable date stamp.
		JsonNode resultNode = TRTrainService.checkTrainTimetableForFile(WELVEBEXApplication.getUserInfoSingletonInstance().getTCDateStamp());

		// A missing IsSuccess or a non-boolean value counts as false and falls back to cached
		// data. Each field is copied only if present; for {"IsSuccess":true,"FileName":"a"}, only
		// the file name and path are set before the dialog appears.
		if(resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)){
			if(resultNode.has("FileName"))
				mDownloadData.setFileName(resultNode.get("FileName").asText());
			if(resultNode.has("FileURL"))
				mDownloadData.setFileURL(resultNode.get("FileURL").asText());
			if(resultNode.has("FileSize"))
				mDownloadData.setFileSize(resultNode.get("FileSize").asText());
			if(resultNode.has("DateStamp"))
				mDownloadData.setDateStamp(resultNode.get("DateStamp").asText());
			// Builds the download target as the external storage root, then the public Downloads
			// directory name, then "/Railway".
			mDownloadData.setFilePath(Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/Railway");
			showSynDialogOnMainThread();
		}else{
			loadCacheDataOnBackGroundThread();
		}
	}
	
	private void showSynDialogOnMainThread(){
		try {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					String message = getString(R.string.tc_sychronizing_or_not) + "\n" + getString(R.string.synchronize_file_size) + mDownloadData.getFileSize();
					SynchronizeFailDialog updateTrainDialog = new SynchronizeFailDialog(SlideMenuActivity.this, message, new SynchronizeFailDialog.DialogListener(){
						@Override
						public void onSendInfo(int id) {
							// Id 0 keeps the cached timetable and id 1 goes on to server
							// verification and download; any other id does nothing.
							switch(id){
							case 0:
								loadCacheDataOnBackGroundThread();
								break;
							case 1:
								startTCVerifyIntent();
								break;
							}
						}
					});
					// Does not show the dialog if the activity has been marked as finishing or the
					// dialog is already showing.
					if(!mIsFinishActivity && !updateTrainDialog.isShowing()){
						updateTrainDialog.show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadCacheDataOnBackGroundThread(){
		try {
			Thread loadCacheDataThread = new Thread(new Runnable(){
				@Override
				public void run() {
					// Loads the cached timetable data on its own thread so the UI thread is not
					// blocked.
					WELVEBEXApplication.getTrTCInformationSingleton().init();
				}
			});
			loadCacheDataThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void startTCVerifyIntent(){
		Intent tmpIntent = new Intent(this, TCVerifyWithServerActivity.class);
		// Passes the download details gathered in checkTrainTimetable to the verify screen.
		tmpIntent.putExtra("KEY_OF_DOWNLOAD", mDownloadData);
		startActivity(tmpIntent);
	}
	
	public void showProgressDialog() {
		// Indeterminate and not cancelable, with an empty title; replacing mProgressDialog on a
		// second call leaves the earlier dialog without a reference here.
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false, new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
	}
	
	public void dismissProgressDialog(){
		// Safe to call before any showProgressDialog or more than once, because of the null and
		// isShowing checks.
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
}
