/*
 * Shows, in a pull-to-refresh list, the members who agreed with a wall message or with a reply, as
 * picked by the mode extra, and fetches further pages as the user scrolls to the end. Each load
 * runs on a new thread. The first page is requested with the channel and batch ids alone; later
 * pages also send the user number of the last listed member and are built on a copy of the current
 * list. The finished list is swapped into mItemDataList and handed to the adapter through a
 * Handler post, so view updates run on the main thread. The mLoadMoreing and mHasMore flags,
 * shared by the loader thread and the scroll listener, stop scrolling from starting a second page
 * request while one is pending and end paging when the server reports no more.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.dialog.IconDialog;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

/**
 * Acts as its own XListView listener, so a pull-down on the list calls onRefresh.
 */
public class WallMessageAgreeListActivity extends EVERY8DECPBaseActivity implements XListView.IXListViewListener{
	
    private ImageView mTitleLeftIconImageView;
    private ImageView mTitleRightIconImageView;
    private TextView mTitleTextView;

    
	/**
	 * Set once a load attempt has ended, whether or not it succeeded, so that later onResume calls
	 * do not fetch again.
	 */
	private	boolean			mInitLoadServerData;
	private boolean         mHasMore;       // 目前是否還有更舊的訊息可以下載
	private boolean         mLoadMoreing;   // 目前是否呈現MORE狀態
	/**
	 * Only compared against 1: page 1 rebuilds the list from scratch, and any higher value fetches
	 * the page after mOldestUserNo and appends it.
	 */
	private int             mCurrentPageNumber;
	/**
	 * User number of the last member in the list, sent as the paging cursor for the next page.
	 */
	private int             mOldestUserNo;
	/**
	 * Replaced as a whole by the loader thread and read on the main thread when the adapter is
	 * refreshed.
	 */
	private ArrayList<MemberData>	mItemDataList;
	
	private XListView		mDataListView;
	private MemberListViewAdapter	mListViewAdapter;

	private	 String		mChannelID;
	private  String		mBatchID;
	/**
	 * Expected to be one of the LIST_MODE constants; any other value sends no request at all.
	 */
	private  int		mMode;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it run there.
	 */
	private  Handler 	mHandler;
	
	public static final String KEY_OF_CHANNEL_ID = "KEY_OF_CHANNEL_ID";
	public static final String KEY_OF_BATCH_ID = "KEY_OF_BATCH_ID";
	public static final String KEY_OF_MEMBERLIST_MODE = "KEY_OF_MODE";
	
	public static final int LIST_MODE_MESSAGE_AGREE_MEMBER   = 0x01;
	public static final int LIST_MODE_REPLY_MESSAGE_AGREE_MEMBER  = 0x02;

    private void setTitlebar() {
    	TitleBarClickListener titleBarClickListener = new TitleBarClickListener();

        mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);

        mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
        // The right icon is hidden and gets no listener; only the left icon reacts to clicks.
        mTitleRightIconImageView.setVisibility(View.INVISIBLE);

        mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
    }
	
	private void setTitleText(String title) {
        mTitleTextView.setText(title);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, which fixes the window features; setFeatureInt then
		// installs the title layout, and setTitlebar can only find its views after that.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		this.setContentView(R.layout.activity_wall_message_agree_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
		setTitlebar();
		
		
		mDataListView = (XListView) findViewById(R.id.listViewData);
		mListViewAdapter = new MemberListViewAdapter();
		mDataListView.setAdapter(mListViewAdapter);
		mDataListView.setDivider(null);
		
		mDataListView.setOnScrollListener(new ListViewOnScrollListener());
		mDataListView.setXListViewListener(this);
		mDataListView.setPullRefreshEnable(true);
        mDataListView.setOnItemClickListener(new DataListItemClickListener());
        String channelName = "";
        Intent intent = getIntent();
        mChannelID =  intent.getStringExtra(KEY_OF_CHANNEL_ID);
        mBatchID =  intent.getStringExtra(KEY_OF_BATCH_ID);
        // With no mode extra, the list shows who agreed with the subject message.
        mMode = intent.getIntExtra(KEY_OF_MEMBERLIST_MODE, LIST_MODE_MESSAGE_AGREE_MEMBER);
        // If no group matches the channel id, the title stays empty.
        ECPInteractiveGroupData groupData = WELVEBEXApplication.getContactsSingletonInstance().getInteractiveGroupDataByChannelID(mChannelID);
        if(groupData != null)
        	channelName = groupData.getName();
        
        setTitleText(channelName);
        
		mInitLoadServerData=false;
		mHasMore  			= false;
		mLoadMoreing		= false;
		// Starts at page 1 so that the first load takes the fresh-list branch.
		mCurrentPageNumber	= 1;
		mItemDataList = new ArrayList<MemberData>();

		mHandler	= new Handler();
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Only the first resume after creation starts a load; later resumes keep the list
			// already shown.
			if( mInitLoadServerData == false) {
				loadDataFromServerInBackground();
			} 
		} catch(Exception	e) {
		    e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void loadDataFromServerInBackground() {
		try {
			// The network call runs off the main thread, and failures are only printed, leaving
			// the list unchanged.
			new Thread(new Runnable() {
				public void run() {
					try {
						loadDataFromServerThread();
					} catch(Exception	e) {
					    e.printStackTrace();
					}
				}
			}).start();
		} catch(Exception	e) {
		    e.printStackTrace();
		}
	}
	
	// Runs on a second thread
	private void loadDataFromServerThread() {
		JsonNode resultNode = null;
		ArrayList<MemberData> tmpItemList = new	ArrayList<MemberData>();
		boolean loaded = false;
		
		try {
			if ( mCurrentPageNumber == 1 ) {
				// 第一次取得資料
				if( LIST_MODE_MESSAGE_AGREE_MEMBER == mMode) 
					resultNode = ECPInteractiveGroupService.getInterActiveGroupTheSubjectMessageAgreeMemberList(mChannelID, mBatchID);
				else if( LIST_MODE_REPLY_MESSAGE_AGREE_MEMBER ==mMode) 
					resultNode = ECPInteractiveGroupService.getInterActiveGroupTheReplyMessageAgreeMemberList(mChannelID, mBatchID);

				
			} else {
				// 為了呈現下一頁資料，所以得用舊資料才能產生出正確的UI
				if( LIST_MODE_MESSAGE_AGREE_MEMBER == mMode) 
					resultNode = ECPInteractiveGroupService.getInterActiveGroupTheSubjectMessageAgreeMemberList(mChannelID, mBatchID,  String.valueOf(mOldestUserNo));
				else if( LIST_MODE_REPLY_MESSAGE_AGREE_MEMBER ==mMode) 
					resultNode = ECPInteractiveGroupService.getInterActiveGroupTheReplyMessageAgreeMemberList(mChannelID, mBatchID, String.valueOf(mOldestUserNo));

				// Seeds the result with the current items so the new page lands after them; with
				// 20 members shown and 10 received, the list becomes 30.
				tmpItemList.addAll(mItemDataList);
			}
			
			// A NullNode result, like a response without a true IsSuccess, leaves loaded false, so
			// the list stays as it was.
			if ( resultNode == NullNode.getInstance() ) {
				// error happened
			} else if(resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false) == true) {

                if (mCurrentPageNumber == 1) {
                }

                // mHasMore changes only when the response carries IsHasMore; otherwise it keeps
                // its previous value.
                if (resultNode.has("IsHasMore")) {
                    mHasMore = resultNode.get("IsHasMore").asBoolean(false);
                }

                tmpItemList.addAll(MemberData.parseMemberDataFromJsonArrayNodes(resultNode));

                // 紀錄此次清單內最舊資料的UserNo
                if (tmpItemList.size() > 0) {
                	// Taken after the append, so the cursor always points at the last member; an
                	// empty result keeps the earlier cursor.
                	mOldestUserNo = tmpItemList.get(tmpItemList.size() - 1).getUserNo();
                }
                loaded = true;

            } else {
				// Failed to get data from server
			}
			
		} catch(Exception	e) {
		    e.printStackTrace();
		} finally {
			// Set even on failure, so a failed first load is not retried by onResume; a pull-down
			// starts it again.
			mInitLoadServerData = true;
			mLoadMoreing = false;
			// The list is swapped in whole here, not appended to, so the adapter and a concurrent
			// scroll never see a half-built list; on any failure this still runs, leaving the list
			// as it was and clearing the MORE state.
			if (loaded)
				mItemDataList = tmpItemList;
			reloadDataListViewOnMainThread();
		}
	}
	
	private void loadMoreMsgData() {
		// Checked again inside the lock so that two scroll events racing here cannot both advance
		// the page number and start two requests.
		if ( mLoadMoreing == false ) {
            synchronized (this) {
                try {
                    if (mLoadMoreing == false) {
                        mLoadMoreing = true;
                        // Redraws before the request starts, so the MORE state appears while the
                        // page loads.
                        reloadDataListViewOnMainThread(); // for showing MORE status
                        // Moving past page 1 sends the loader into the append branch with the
                        // cursor.
                        mCurrentPageNumber++;
                        loadDataFromServerInBackground();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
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
		} catch(Exception	e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * Pushes a copy of the current list to the adapter, closes the pull-refresh header and stamps
	 * it with the current time in hours and minutes.
	 */
	private void reloadDataListViewProcess() {
		try {
			ArrayList<MemberData> tmpItemList = new ArrayList<MemberData>();
			// A null or empty list gives the adapter an empty list, which clears the rows.
			if ( mItemDataList != null && mItemDataList.size() > 0 ) {
				tmpItemList.addAll(mItemDataList);	
			}
			mListViewAdapter.setData(tmpItemList);
			mDataListView.stopRefresh();
			mDataListView.setRefreshTime(ACUtility.getHHmmDateString(ACUtility.getNowFormattedDateString()));
		} catch(Exception	e) {
		    e.printStackTrace();
		}
	}
	
	private class MemberListViewAdapter extends BaseAdapter {
		
		private ArrayList<MemberData> mDataList = new ArrayList<MemberData>();
		/**
		 * Both strings are read once, when the adapter is built, and reused for every row.
		 */
		private String   mManagerString = ACUtility.getResourceString(R.string.manager);
		private String   mJoinString    = ACUtility.getResourceString(R.string.join);
		public MemberListViewAdapter(){
			
		}
		
		class ContactViewHolder {
			ACImageView iconImageView; 
			TextView	titleTextView;
			TextView	DescriptionTextView;
		}
		
		public void setData( ArrayList<MemberData> dataList ) {
			try {
				// Keeps its own copy, so later changes to the caller's list leave the rows
				// unaffected until the next setData.
				mDataList = new ArrayList<MemberData>(dataList);
				notifyDataSetChanged();
			} catch(Exception e) {
				e.printStackTrace();	
			}
		}

		public int getCount() {
			return mDataList.size();
		}

		/**
		 * Returns null if the position is outside the list, because the exception is caught.
		 */
		public Object getItem(int position) {
			Object item = null;
			try {
				item = mDataList.get(position);	
			} catch(Exception e) {
				e.printStackTrace();	
			}
			return item;
		}

		public long getItemId(int position) {
			// Every row reports id 0; the click listener looks items up by position instead.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			ContactViewHolder cvh;
			// A fresh row is inflated only when no recycled view is offered; recycled rows reuse
			// the holder stored in their tag.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_view_item_interactivegroup_member, null);
				cvh = new ContactViewHolder();
				cvh.iconImageView = (ACImageView) v.findViewById(R.id.imageViewIcon);
				cvh.iconImageView.setPlaceholderImage(R.drawable.user_pic);
				cvh.titleTextView = (TextView) v.findViewById(R.id.textViewTitle);
				cvh.DescriptionTextView = (TextView) v.findViewById(R.id.textViewDescription);

				v.setTag(cvh);
			} else {
				cvh = (ContactViewHolder) v.getTag();
			}

			MemberData data = (MemberData)getItem(position);
			cvh.iconImageView.setImageUrl(data.getPhoto());
				
			// Falls back to the mobile number when the nickname is null or empty.
			if(!TextUtils.isEmpty(data.getNickname()))
				cvh.titleTextView.setText(data.getNickname());
			else
				cvh.titleTextView.setText(data.getMobile());
			
			cvh.DescriptionTextView.setVisibility(View.GONE);
            // For privilege 1 the text reads manager string, a dot, the join date and the join
            // string; other members get only the date and the join string.
            if (data.getPrivilege() == 1) {
				//for Group admin user
				cvh.DescriptionTextView.setText(mManagerString + ". " + ACUtility.getYYYYMMDDDateString(data.getCreateTime()) + " " + mJoinString);
			} else {
				cvh.DescriptionTextView.setText(ACUtility.getYYYYMMDDDateString(data.getCreateTime()) + " "  + mJoinString);
			}
			return v;
		}
	}
	
	private class ListViewOnScrollListener implements AbsListView.OnScrollListener{
	    
		private boolean mInLast;
		  
		@Override  
			public void onScroll(AbsListView view, int firstVisibleItem,  
					int visibleItemCount, int totalItemCount) {
		    // The last item is visible when the visible rows reach the total, e.g. first 10 plus 5
		    // visible equals a total of 15.
		    if(firstVisibleItem+ visibleItemCount == totalItemCount)
		    	mInLast= true;
		    else
		    	mInLast= false;
		}

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // More is requested only when scrolling stops at the end of the list and the last
                // response allowed more pages.
                if (mInLast && mHasMore) { // 已經捲到底部且有更舊的資料
                    // 0. 如目前已經是MORE狀態不再做事，直接回上層
                    if (mLoadMoreing == true) {
                        return;
                    }

                    // 1. mark to MORE status;
                    // 2. 有更舊的資料
                    loadMoreMsgData();
                }
            }
        }
    }
	
	
	private void clickOnContact( MemberData data ) {
		IconDialog iconDialog = new IconDialog(this, data);
		iconDialog.show();
	}
	
	
	private class DataListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long arg3) {
	            // Looks the item up through the list view at the clicked position.
	            MemberData data = (MemberData)parent.getItemAtPosition(position);
	            clickOnContact(data);
		}
    }
	
	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the loader build a fresh list that replaces the current items
		// instead of appending to them.
		mCurrentPageNumber	= 1;
		loadDataFromServerInBackground();
	}
	
	// title bar clicklistener
    private class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the left icon is matched, and it closes the activity.
            switch (v.getId()) {
            case R.id.titleLeftIconImageView:
                finish();
                break;
            }

        }
    }

}
