/*
 * Shows the details of one interactive group, whose channel ID comes from the starting intent, and
 * lets the user join or leave it. Each resume starts a plain background thread that fetches the
 * group info through ECPInteractiveGroupService and parses it into mECPInteractiveGroupData and
 * mMemberCount. It then posts to mHandler so the views and the join/leave buttons are filled on
 * the main thread. A successful join reloads that data. A successful leave returns RESULT_OK with
 * KEY_OF_LEAVE_CHANNEL set and closes the screen. Tapping the member area opens MemberActivity,
 * and tapping the background image opens it through WallFileOpenTask.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.control.WallFileOpenTask;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.MemberActivity;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class InteractiveGroupInformationActivity extends EVERY8DECPBaseActivity {
	/**
	 * Intent extra holding the channel ID; it is read once in onCreate and passed to every service
	 * call and to MemberActivity.
	 */
	public static final String KEY_OF_CHANNELID = "KEY_OF_CHANNELID";
	public static final String KEY_OF_IS_MANAGER = "KEY_OF_IS_MANAGER";
	/**
	 * Result extra that is set to true only when leaving succeeds, so the calling screen can tell
	 * the user is no longer in the group.
	 */
	public static final String KEY_OF_LEAVE_CHANNEL = "KEY_OF_LEAVE_CHANNEL";
	
	private ImageView mTitleLeftIconImageView;
	private Button mTitleRightButtonJoin;
	private Button mTitleRightButtonLeave;
	private Handler mHandler;
	
	private ACImageView mBackgroundImageView;
	private RelativeLayout mMemberRelativeLayout;
	/**
	 * Starts from the intent extra, which defaults to false, then is overwritten by the server's
	 * value on every reload; it is forwarded to MemberActivity.
	 */
	private boolean mIsManager;
	
	private TextView mOwnerNameTextView;
	private TextView m8DMailAddressTextView;
	private TextView mMemberCountTextView;
	private TextView mDescriptionContentTextView;
	
	private String mChannelID;
	/**
	 * Written on the loader thread, and only when the response has a MemberCount field; otherwise
	 * it keeps its previous value, which starts at 0.
	 */
	private int mMemberCount;
	/**
	 * Null until the first load finishes; the finally block of the loader replaces it as a whole,
	 * so readers on the main thread see either the old or the new object.
	 */
	private ECPInteractiveGroupData mECPInteractiveGroupData;
	
	/**
	 * The title bar views exist only after setFeatureInt has inflated the custom title layout, so
	 * this must run after that call; one listener serves all three views and dispatches on the
	 * view ID.
	 */
	private void setTitlebar() {
		TitleBarClickListener mTitleBarClickListener = new TitleBarClickListener();
		
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(mTitleBarClickListener);
		
		mTitleRightButtonJoin = (Button) getWindow().findViewById(R.id.titleRightButtonJoin);
		mTitleRightButtonJoin.setOnClickListener(mTitleBarClickListener);
		
		mTitleRightButtonLeave = (Button) getWindow().findViewById(R.id.titleRightButtonLeave);
		mTitleRightButtonLeave.setOnClickListener(mTitleBarClickListener);
	}
	
	private void setTitleText(String titleText) {
		TextView titleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
		titleTextView.setText(titleText);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws when the
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_igs_information);
		// Inflates the custom title layout into the title area; setTitlebar below depends on the
		// views it creates.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_information_activity);
		
		setTitlebar();
		
		
		Intent tmpIntent = getIntent();
		mChannelID = tmpIntent.getStringExtra(KEY_OF_CHANNELID);
		mIsManager = tmpIntent.getBooleanExtra(KEY_OF_IS_MANAGER, false);
		InteractiveGroupInformationClickListener mInteractiveGroupInformationClickListener = new InteractiveGroupInformationClickListener();
		
		mOwnerNameTextView = (TextView) findViewById(R.id.textViewOwnerName);
		m8DMailAddressTextView = (TextView) findViewById(R.id.textView8DMailAddress);
		
		mMemberCountTextView = (TextView) findViewById(R.id.textViewMemberCount);
		mMemberCountTextView.setOnClickListener(mInteractiveGroupInformationClickListener);
		
		mDescriptionContentTextView = (TextView) findViewById(R.id.textViewDescriptionContent);
		mDescriptionContentTextView.setOnClickListener(mInteractiveGroupInformationClickListener);
		
		mMemberRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutMember);
		mMemberRelativeLayout.setOnClickListener(mInteractiveGroupInformationClickListener);
		// Makes the layout itself receive taps, so a touch anywhere in the member row reaches the
		// shared listener.
		mMemberRelativeLayout.setClickable(true);
		
		mBackgroundImageView = (ACImageView) findViewById(R.id.imageViewBackground);
		mBackgroundImageView.setOnClickListener(mInteractiveGroupInformationClickListener);
		
		// Created on the main thread, so runnables posted to it from the loader thread run on the
		// main thread where views may be touched.
		mHandler = new Handler();
	}
	
	@Override
    protected void onResume() {
        // Reloading on every resume refreshes the counts and buttons after returning from
        // MemberActivity or another screen.
        loadDataFromServerInBackground();
        
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void tmpData() {
    	setTitleText("測試");
    	mOwnerNameTextView.setText("這是測試頁面");
    	mMemberCountTextView.setText("4");
    	mDescriptionContentTextView.setText("hihihiihihihihihihihihihi");
    	mBackgroundImageView.setImageUrl("http://l2.yimg.com/bt/api/res/1.2/zyrLD6m6drMMRHN9D8oslw--/YXBwaWQ9eW5ld3M7Zmk9ZmlsbDtoPTI1NDtxPTc5O3c9Mzgx/http://media.zenfs.com/zh_hant_tw/News/libertytimes/fo3_20130902.600_144.jpg");
    }
    
    private void setEnable() {
    	if (mIsManager) {
    		
    	}
    }
    
    private void textViewDescriptionContent() {
    	
    }
    
    /**
     * The extras use their own key strings, not this class's constants. CLEAR_TOP means that if
     * MemberActivity is already in the task, the activities above it are removed rather than a
     * second copy being stacked.
     */
    private void relativeLayoutMember() {
    	Intent tmpIntent = new Intent(InteractiveGroupInformationActivity.this, MemberActivity.class);
    	tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	tmpIntent.putExtra("KEY_OF_CHANNEL_ID", mChannelID);
    	tmpIntent.putExtra("KEY_OF_MANAGER", mIsManager);
    	startActivity(tmpIntent);
    }
    
    /**
     * Any exception, including one thrown while the group data has not loaded yet, is printed and
     * the tap does nothing.
     */
    private void imageViewBackground() {
    	try {
    		WallFileOpenTask wallFileOpenTask = new WallFileOpenTask(this);
    		wallFileOpenTask.open(mECPInteractiveGroupData.getBackground(), 4);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Each tap creates a new task because an AsyncTask instance can be executed only once.
     */
    private void joinChannel() {
    	JoinChannelAsyncTask tmpJoinChannelAsyncTask = new JoinChannelAsyncTask();
    	tmpJoinChannelAsyncTask.execute();
    }
    
    /**
     * mSuccess and mErrorMessage are written in doInBackground and read in onPostExecute;
     * AsyncTask makes the background writes visible to the main-thread callback.
     */
    private class JoinChannelAsyncTask extends AsyncTask<Object, Object, Object> {
    	private boolean mSuccess = false;
    	private String mErrorMessage = "";
    	
    	JoinChannelAsyncTask() {
    		
    	}
    	
    	@Override
		protected void onPreExecute() {
    		Toast.makeText(InteractiveGroupInformationActivity.this, R.string.ecp_join, Toast.LENGTH_SHORT).show();
    	}
    	
		@Override
		protected Object doInBackground(Object... params) {
			
			try {
		        JsonNode mJsonNode = ECPInteractiveGroupService.joinInteractiveGroup(mChannelID);
		        
		        // The service's NullNode sentinel, a missing IsSuccess field, or one that
		        // asBoolean(false) reads as false all count as failure; for example,
		        // {"IsSuccess":true} succeeds and {"IsSuccess":false} sets the connection error
		        // message.
		        if (mJsonNode != NullNode.getInstance() && mJsonNode.has("IsSuccess") && mJsonNode.get("IsSuccess").asBoolean(false)) {
		        	mSuccess = true;
		        } else {
		        	mErrorMessage = ACUtility.getResourceString(R.string.connection_exception);
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				if (mSuccess) {
					UtilDebug.Log(InteractiveGroupInformationActivity.class.getSimpleName(), "JoinChannelAsyncTask: " + mSuccess);
					
					// Reloading fetches the new participation state, so reloadDataListViewProcess
					// switches the title bar from Join to Leave.
					loadDataFromServerInBackground();
				} else {
					Toast.makeText(InteractiveGroupInformationActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    private void leaveChannel() {
    	LeaveChannelAsyncTask tmpLeaveChannelAsyncTask = new LeaveChannelAsyncTask();
		tmpLeaveChannelAsyncTask.execute();
    }
    
    /**
     * Uses the same success test and error handling as JoinChannelAsyncTask, but on success it
     * ends the screen instead of reloading.
     */
    private class LeaveChannelAsyncTask extends AsyncTask<Object, Object, Object> {
    	private boolean mSuccess = false;
    	private String mErrorMessage = "";
    	
    	LeaveChannelAsyncTask() {
    		
    	}
    	
    	@Override
		protected void onPreExecute() {
    		Toast.makeText(InteractiveGroupInformationActivity.this, R.string.wall_channel_leaveing, Toast.LENGTH_SHORT).show();
		}
    	
		@Override
		protected Object doInBackground(Object... params) {
			try {
				JsonNode mJsonNode = ECPInteractiveGroupService.quitInteractiveGroup(mChannelID);
				
				if (mJsonNode != NullNode.getInstance() && mJsonNode.has("IsSuccess") && mJsonNode.get("IsSuccess").asBoolean(false)) {
					mSuccess = true;
				} else {
					mErrorMessage = ACUtility.getResourceString(R.string.connection_exception);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				if (mSuccess) {
					UtilDebug.Log(InteractiveGroupInformationActivity.class.getSimpleName(), "LeaveChannelAsyncTask: " + mSuccess);
					
					// The result is set before finish so the caller's onActivityResult receives
					// KEY_OF_LEAVE_CHANNEL true with RESULT_OK.
					Intent mIntent = new Intent();
					mIntent.putExtra(KEY_OF_LEAVE_CHANNEL, true);
					setResult(RESULT_OK, mIntent);
					finish();
				} else {
					Toast.makeText(InteractiveGroupInformationActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Every call starts its own thread, so a resume and a join finishing close together can run
     * two loads at once; the later finally block decides what is displayed.
     */
    private void loadDataFromServerInBackground() {
    	try {
    		Thread tmpLoadDataFromServerThread = new Thread(new Runnable() {
    			
    			@Override
    			public void run() {
    				try {
    					loadDataFromServerThread();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    			
    		});
    		tmpLoadDataFromServerThread.start();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Runs on the loader thread. tmpData starts as an empty object, so a failed or partial
     * response still leaves non-null data for the view refresh.
     */
    private void loadDataFromServerThread() {
    	ECPInteractiveGroupData tmpData = new ECPInteractiveGroupData();
		try {
	        JsonNode mJsonNode = ECPInteractiveGroupService.getInteractiveGroupInfo(mChannelID);
	        
	        // Data and MemberCount are both top-level fields of the response, next to IsSuccess;
	        // each is applied only if present.
	        if (mJsonNode != NullNode.getInstance() && mJsonNode.has("IsSuccess") && mJsonNode.get("IsSuccess").asBoolean(false)) {
	        	if (mJsonNode.has("Data")) {
	        		JsonNode mJsonNode0 = mJsonNode.get("Data");
	        		tmpData = ECPInteractiveGroupData.parseDataFromJsonNode(mJsonNode0);
	        	}
	        	
	        	if (mJsonNode.has("MemberCount")) {
	        		mMemberCount = mJsonNode.get("MemberCount").asInt(0);
	        	}
	        }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The view is refreshed even when loading failed, using empty data
			mECPInteractiveGroupData = tmpData;
			// Views may only be changed on the main thread, so the refresh is handed to mHandler
			// instead of being done here.
			reloadDataListViewOnMainThread();
		}
    }
    
    private void reloadDataListViewOnMainThread() {
    	try {
    		mHandler.post(new Runnable() {
    			
    			@Override
    			public void run() {
    				reloadDataListViewProcess();
    			}
    			
    		});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Runs on the main thread. The participation check sets the buttons first, and the owner check
     * after it overrides both, so an owner who also participates sees neither button.
     */
    private void reloadDataListViewProcess() {
    	setTitleText(mECPInteractiveGroupData.getName());
    	mOwnerNameTextView.setText(mECPInteractiveGroupData.getOwnerName());
    	m8DMailAddressTextView.setText(mECPInteractiveGroupData.getMailOf8D());
    	mDescriptionContentTextView.setText(mECPInteractiveGroupData.getDescription());
    	mMemberCountTextView.setText(String.valueOf(mMemberCount));
    	
    	UtilDebug.Log(InteractiveGroupInformationActivity.class.getSimpleName(), "Background url: " + ACUtility.getDownloadUrlPathString(mECPInteractiveGroupData.getBackground()));
    	mBackgroundImageView.setPlaceholderImage(R.drawable.potodf);
    	// The stored background value is turned into a download URL by ACUtility; the placeholder
    	// drawable is set first so it shows until the image loads.
    	mBackgroundImageView.setImageUrl(ACUtility.getDownloadUrlPathString(mECPInteractiveGroupData.getBackground()));
    	
    	if (mECPInteractiveGroupData.getIsParticipate()) {
    		mTitleRightButtonJoin.setVisibility(View.GONE);
    		mTitleRightButtonLeave.setVisibility(View.VISIBLE);
    	} else {
    		mTitleRightButtonJoin.setVisibility(View.VISIBLE);
    		mTitleRightButtonLeave.setVisibility(View.GONE);
    	}
    	
    	// The owner can neither join nor leave the group
    	if (WELVEBEXApplication.getUserInfoSingletonInstance().getUserNo() == mECPInteractiveGroupData.getOwnerUserNo()) {
    		// INVISIBLE, unlike GONE, keeps the buttons' space in the title bar, so the title
    		// layout does not shift for the owner.
    		mTitleRightButtonLeave.setVisibility(View.INVISIBLE);
    		mTitleRightButtonJoin.setVisibility(View.INVISIBLE);
    	}
    	
    	// Refreshing the flag here means the next MemberActivity launch gets the server's manager
    	// state, not the intent's.
    	mIsManager = mECPInteractiveGroupData.getIsManager();
    }
    
    /**
     * Dispatches title bar taps by view ID: the left icon closes the screen, and the right buttons
     * start the join or leave task.
     */
    private class TitleBarClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
		    	case R.id.titleLeftIconImageView:
		    		finish();
		    		break;
		    	case R.id.titleRightButtonJoin:
		    		joinChannel();
		    		break;
		    	case R.id.titleRightButtonLeave:
		    		leaveChannel();
		    		break;
		    	default:
		    		break;
			}
		}
    }
    
    /**
     * Dispatches taps on the content views by ID; any ID not listed falls to default and does
     * nothing.
     */
    private class InteractiveGroupInformationClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.textViewDescriptionContent:
					textViewDescriptionContent();
					break;
				case R.id.relativeLayoutMember:
					relativeLayoutMember();
					break;
				case R.id.imageViewBackground:
					imageViewBackground();
					break;
				default:
					break;
	    	}
		}
    }
}
