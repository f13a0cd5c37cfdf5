/*
 * Shows the members of one channel, given by an intent extra, in a pull-to-refresh list that loads
 * from a JSON cache file in the temp directory and then from the server. Two background threads
 * share mMemberDataList. Each server load posts to the main-thread Handler, which copies that list
 * into the adapter. Scrolling to the bottom while the server reports more members fetches the next
 * page, keyed by the last member's user number, and only page one is written back to the cache. A
 * manager can add members from the contact selectors or long-press a member to delete one, and
 * both are done in AsyncTasks that report by Toast.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import me.maxwin.view.XListView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.adapter.MsgCommandDialogAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.ECPAddEnterpriseContactSelectorActivity;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.ECPAddPersonalContactSelectorActivity;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgCommandItemData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class MemberActivity extends EVERY8DECPBaseActivity implements XListView.IXListViewListener {
	/**
	 * Both contact selectors use this one request code, so onActivityResult handles either result
	 * in a single case.
	 */
	private static final int REQUEST_OF_ADD_MEMBER_CONTACT_SELECT = 1;

	public static final String KEY_OF_CHANNEL_ID = "KEY_OF_CHANNEL_ID";
	/**
	 * Read with a default of false, so a caller that omits it gets the non-manager view with no
	 * add icon and no enabled rows.
	 */
	public static final String KEY_OF_MANAGER = "KEY_OF_MANAGER";
	private static final String CACHE_FILENAME_EXTENSION = ".json";
	/**
	 * The cache file is the temp path plus prefix, channel ID and ".json". For channel "abc" that
	 * is ThePrivateChannelMemberListCacheDic_abc.json, so each channel keeps its own file.
	 */
	private static final String THE_PRIVATE_CHANNEL_MEMBER_LIST_CACHE_DIC_FILENAME_PREFIX = "ThePrivateChannelMemberListCacheDic_";

	private String TAG = this.getClass().getName();

	private ImageView mTitleRightIconImageView, mTitleLeftIconImageView;
	private XListView mDataListView;
	private MemberListViewAdapter mListViewAdapter;
	private Handler mHandler;
	/**
	 * mInitDataLoaded turns true once the first server attempt finishes and stops a slower cache
	 * read from overwriting it. mLoadMoreing blocks overlapping page loads. mHasMore holds the
	 * server's IsHasMore flag.
	 */
	private boolean mInitDataLoaded, mLoadMoreing, mHasMore, mManager;
	private String mChannelID;
	private ArrayList<MemberData> mMemberDataList;
	/**
	 * Page 1 means fetch from the start. A higher page means fetch after mOldestUserNo, the user
	 * number of the last member currently loaded.
	 */
	private int mCurrentPageNumber, mOldestUserNo;
	private AlertDialog mFunctoinalDialog;

	/**
	 * The left icon closes the screen. The right icon, visible only to managers, opens the
	 * add-member choice dialog.
	 */
	private class TitleBarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch ( v.getId() ) {
				case R.id.titleLeftIconImageView:
					finish();
					break;
				case R.id.titleRightIconImageView:
					functionInDialog();
					break;
				default:
					break;
			}
		}

	}

	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();

		mTitleLeftIconImageView = (ImageView) getWindow().findViewById( R.id.titleLeftIconImageView );
		mTitleLeftIconImageView.setOnClickListener( titleBarClickListener );

		mTitleRightIconImageView = (ImageView) getWindow().findViewById( R.id.titleRightIconImageView );
		mTitleRightIconImageView.setOnClickListener( titleBarClickListener );
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// The custom title feature has to be requested before setContentView, and its layout is
		// set afterwards with setFeatureInt.
		requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
		setContentView( R.layout.activity_member );
		getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_member_activity );
		setTitlebar();

		try {
			mDataListView = (XListView) findViewById( R.id.listViewData );
			mHandler = new Handler();
			mChannelID = getIntent().getStringExtra( KEY_OF_CHANNEL_ID );
			mManager = getIntent().getBooleanExtra( KEY_OF_MANAGER, false );

			mListViewAdapter = new MemberListViewAdapter();
			mDataListView.setAdapter( mListViewAdapter );
			mDataListView.setOnScrollListener( new DataListViewOnScrollListener() );
			mDataListView.setXListViewListener( this );
			mDataListView.setPullRefreshEnable( true );
			mDataListView.setDivider( null );
			mDataListView.setOnItemLongClickListener( new DataListViewOnItemLongClickListener() );

			// These fields are set before either thread starts, because both threads read them as
			// soon as they run.
			mInitDataLoaded = false;
			mLoadMoreing = false;
			mMemberDataList = new ArrayList<MemberData>();
			mCurrentPageNumber = 1;
			mHasMore = false;
			mOldestUserNo = 0;

			// Cache and server loads run at the same time. The cache thread posts no redraw, so
			// its list appears only when the server thread posts its reload, and it stays on
			// screen if that request fails.
			loadCacheDataInBackground();
			loadDataFromServerInBackground();

			// The item order here fixes the indexes FunctionalDialogOnClickListener switches on: 0
			// is personal contacts, 1 is enterprise contacts.
			mFunctoinalDialog = new AlertDialog.Builder( this )
			        .setTitle( R.string.choose )
			        .setItems( new String[] {
			                getResources().getString( R.string.ecp_add_member_from_personal_contact ),
			                getResources().getString( R.string.ecp_add_member_from_enterprise_contact ), }, new FunctionalDialogOnClickListener() )
			        .setNeutralButton( R.string.cancel, null ).create();

			if ( mManager ) {
				mTitleRightIconImageView.setVisibility( View.VISIBLE );
			}
			else {
				mTitleRightIconImageView.setVisibility( View.GONE );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );

		switch ( requestCode ) {
			case REQUEST_OF_ADD_MEMBER_CONTACT_SELECT:
				// A cancelled selector or an empty selection sends no request.
				if ( resultCode == RESULT_OK && data != null ) {
					if ( data.hasExtra( "KEY_OF_CONTACT_SELECTED_LIST" ) ) {
						ArrayList<ECPContactData> selectedContactList = data
						        .getParcelableArrayListExtra( "KEY_OF_CONTACT_SELECTED_LIST" );

						if ( selectedContactList.size() > 0 ) {
							new AddMemberAsyncTask( selectedContactList ).execute();
						}
					}
				}
				break;
		}
	}

	private class FunctionalDialogOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick( DialogInterface dialog, int which ) {
			try {
				dialog.dismiss();
				UtilDebug.Log( "FunctionalDialogOnClickListener", "choose: " + which );

				switch ( which ) {
					case 0:
						startPersonalContactActivityForResult();
						break;
					case 1:
						startEnterpriseContactActivityForResult();
						break;
				}

			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The background loadCache Thread.
	 */
	private void loadCacheDataInBackground() {
		try {
			new Thread( new Runnable() {

				@Override
				public void run() {
					try {
						loadChannelCacheFile();
					} catch ( Exception e ) {
						e.printStackTrace();
					}

				}
			} ).start();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/*
	 * load Channel Cache File
	 */
	private void loadChannelCacheFile() {
		JsonNode resultNode;
		ArrayList<MemberData> tmpDataList = new ArrayList<MemberData>();

		try {
			File f = new File( ACUtility.getTempPath(), THE_PRIVATE_CHANNEL_MEMBER_LIST_CACHE_DIC_FILENAME_PREFIX + mChannelID + CACHE_FILENAME_EXTENSION );
			if ( f.exists() ) {
				resultNode = ACUtility.readJsonNode( new FileInputStream( f ) );
				tmpDataList.addAll( MemberData.parseMemberDataFromJsonArrayNodes( resultNode ) );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			if ( !mInitDataLoaded ) {
				mMemberDataList = tmpDataList;
			}
		}
	}

	/**
	 * The background loadData FromServer Thread.
	 */
	private void loadDataFromServerInBackground() {
		try {
			UtilDebug.Log( TAG, "loadDataFromServerInBackground Run" );
			new Thread( new Runnable() {

				@Override
				public void run() {
					try {
						UtilDebug.Log( TAG, "loadDataFromServerInBackground in Runnable" );
						loadDataFromServerThread();
					} catch ( Exception e ) {
						e.printStackTrace();
					}
				}
			} ).start();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/*
	 * load Data From Server.
	 */
	private void loadDataFromServerThread() {
		UtilDebug.Log( TAG, "begin loadDataFromServerThread" );
		JsonNode resultNode;
		ArrayList<MemberData> tmpDataList = new ArrayList<MemberData>();
		boolean loaded = false;

		try {
			if ( mCurrentPageNumber == 1 ) {
				resultNode = ECPInteractiveGroupService.getInterActiveGroupChannelMember( mChannelID );
				UtilDebug.Log( TAG, "mCurrentPageNumber=1\n" + resultNode.asText() );
			}
			else {
				resultNode = ECPInteractiveGroupService.getInterActiveGroupChannelMember( mChannelID, String.valueOf( mOldestUserNo ) );
				UtilDebug.Log( TAG, "mCurrentPageNumber=2 以上\n" + resultNode.asText() );
				// The list is copied into a new one, so the shown list changes only when the
				// finished result is assigned.
				tmpDataList.addAll( mMemberDataList );
			}

			// A NullNode or a reply without IsSuccess leaves loaded false, which keeps the current
			// list.
			if ( resultNode != NullNode.getInstance() && resultNode.has( "IsSuccess" ) ) {
				boolean result = resultNode.get( "IsSuccess" ).asBoolean( false );

				if ( result ) {
					// Only the first page is written to the cache, so the next cache read shows
					// what a fresh page 1 returned.
					if ( mCurrentPageNumber == 1 ) {
						try {
							ACUtility.getJsonMapper().writeValue( new File( ACUtility.getTempPath(), THE_PRIVATE_CHANNEL_MEMBER_LIST_CACHE_DIC_FILENAME_PREFIX
							        + mChannelID + CACHE_FILENAME_EXTENSION ), resultNode );
						} catch ( Exception e ) {
							e.printStackTrace();
						}
					}

					// If IsHasMore is absent, the previous mHasMore value is kept.
					if ( resultNode.has( "IsHasMore" ) ) {
						mHasMore = resultNode.get( "IsHasMore" ).asBoolean( false );
					}

					tmpDataList.addAll( MemberData.parseMemberDataFromJsonArrayNodes( resultNode ) );
					// The cursor advances to the last member in the combined list. An empty result
					// leaves the old cursor in place.
					if ( tmpDataList.size() > 0 ) {
						mOldestUserNo = tmpDataList.get( tmpDataList.size() - 1 ).getUserNo();
					}
					loaded = true;
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			// Clearing mLoadMoreing here lets the next bottom scroll request again, whether this
			// load succeeded or not.
			mInitDataLoaded = true;
			mLoadMoreing = false;
			// This runs even when the request fails or throws. The list is replaced only on
			// success, so a failure keeps the members already shown.
			if ( loaded ) {
				mMemberDataList = tmpDataList;
			}
			reloadDataListViewOnMainThread();
		}
	}

	/**
	 * The outer check skips the lock when a load is already running. The inner check under the
	 * lock lets only one caller increment the page and start a load. The server thread's finally
	 * block resets the flag.
	 */
	private void loadMoreData() {
		if ( !mLoadMoreing ) {
			synchronized ( this ) {
				try {
					if ( !mLoadMoreing ) {
						mLoadMoreing = true;

						mCurrentPageNumber++;
						UtilDebug.Log( TAG, "loadMoreData" );
						UtilDebug.Log( TAG, "mCurrentPageNumber: " + mCurrentPageNumber );

						loadDataFromServerInBackground();
					}
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		try {
			mCurrentPageNumber = 1;
			UtilDebug.Log( TAG, "onRefresh" );
			loadDataFromServerInBackground();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * mHandler was created in onCreate on the main thread, so posting to it keeps all adapter and
	 * list view changes on that thread.
	 */
	private void reloadDataListViewOnMainThread() {
		try {
			this.mHandler.post( new Runnable() {

				@Override
				public void run() {
					reloadDataListViewProcess();
				}
			} );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	private void reloadDataListViewProcess() {
		try {
			// The adapter copies the list in setData, so background changes to mMemberDataList
			// stay off screen until the next reload.
			mListViewAdapter.setData( mMemberDataList );
			// This ends the pull-to-refresh animation and records the time of the last load.
			mDataListView.stopRefresh();
			mDataListView.setRefreshTime( ACUtility.getHHmmDateString( ACUtility.getNowFormattedDateString() ) );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	private class MemberListViewAdapter extends BaseAdapter {
		/**
		 * Cached child views are kept in each row's tag, so recycled rows skip findViewById.
		 */
		class ContactViewHolder {
			ACImageView iconImageView;
			TextView titleTextView;
			TextView DescriptionTextView;
		}

		private ArrayList<MemberData> mDataList;
		private String mManagerString, mJoinString;

		public MemberListViewAdapter() {
			mDataList = new ArrayList<MemberData>();
			mManagerString = ACUtility.getResourceString( R.string.manager );
			mJoinString = ACUtility.getResourceString( R.string.join );
		}

		public void setData( ArrayList<MemberData> dataList ) {
			try {
				mDataList = new ArrayList<MemberData>( dataList );
				notifyDataSetChanged();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem( int position ) {
			Object item = null;

			try {
				item = mDataList.get( position );
			} catch ( Exception e ) {
				e.printStackTrace();
			}

			return item;
		}

		@Override
		public long getItemId( int position ) {
			// Every row reports id 0; rows are looked up by position instead.
			return 0;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {
			View v = convertView;
			ContactViewHolder cvh;

			// A row is inflated only when there is no view to recycle. A recycled row reuses the
			// holder stored in its tag.
			if ( v == null ) {
				LayoutInflater vi = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				v = vi.inflate( R.layout.list_view_item_interactivegroup_member, null );

				cvh = new ContactViewHolder();
				cvh.iconImageView = (ACImageView) v.findViewById( R.id.imageViewIcon );
				cvh.iconImageView.setPlaceholderImage( R.drawable.user_pic );

				cvh.titleTextView = (TextView) v.findViewById( R.id.textViewTitle );
				cvh.DescriptionTextView = (TextView) v.findViewById( R.id.textViewDescription );

				v.setTag( cvh );
			}
			else {
				cvh = (ContactViewHolder) v.getTag();
			}

			MemberData data;
			data = (MemberData) getItem( position );
			cvh.iconImageView.setImageUrl( data.getPhoto() );

			// A member with no nickname is shown by mobile number.
			if ( !TextUtils.isEmpty( data.getNickname() ) ) {
				cvh.titleTextView.setText( data.getNickname() );
			}
			else {
				cvh.titleTextView.setText( data.getMobile() );
			}

			// Privilege 1 is shown with the manager label before the join date, as in "<manager>.
			// <date> <join>". Any other privilege shows only the date and the join text.
			if ( data.getPrivilege() == 1 ) {
				cvh.DescriptionTextView.setText( mManagerString + ". " + ACUtility.getYYYYMMDDDateString( data.getCreateTime() ) + " " + mJoinString );
			}
			else {
				cvh.DescriptionTextView.setText( ACUtility.getYYYYMMDDDateString( data.getCreateTime() ) + " " + mJoinString );
			}

			return v;
		}

		@Override
		public boolean isEnabled( int position ) {
			MemberData data = (MemberData) getItem( position );

			return ( data != null && mManager && data.getUserNo() != WELVEBEXApplication.getUserInfoSingletonInstance().getUserNo() );
		}
	}

	private class DataListViewOnScrollListener implements AbsListView.OnScrollListener {

		private boolean mInLast;

		@Override
		public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
			if ( firstVisibleItem + visibleItemCount == totalItemCount ) {
				mInLast = true;
			}
			else {
				mInLast = false;
			}
		}

		@Override
		public void onScrollStateChanged( AbsListView view, int scrollState ) {
			try {
				// A page load needs the scroll to stop while the end is visible and the server to
				// report more members. mInLast is then cleared so a further idle event without
				// scrolling does not request again.
				if ( scrollState == SCROLL_STATE_IDLE ) {
					if ( mInLast ) {
						if ( mHasMore ) {
							UtilDebug.Log( TAG, "onScrollStateChanged" );
							loadMoreData();
							mInLast = false;
						}
					}
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}

	private class DataListViewOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long itemId ) {
			try {
				// The item is taken from the list view rather than the adapter, so the position
				// can count any header rows. The instanceof check passes over rows that are not
				// members.
				Object dataObj = mDataListView.getItemAtPosition( position );
				MemberData itemData;

				if ( dataObj != null && dataObj instanceof MemberData ) {
					itemData = (MemberData) dataObj;
					// Only privilege 0 members get the command menu. A long press on any other
					// member is still consumed and shows nothing.
					if ( itemData.getPrivilege() == 0 ) {
						new MemberCommandHandler( itemData ).show();
					}

					return true;
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}

			return false;
		}

		/**
		 * Builds a one-entry command list for deletion. Picking it asks for confirmation, and only
		 * OK starts DeleteMemberAsyncTask for the member captured at long-press time.
		 */
		private class MemberCommandHandler implements DialogInterface.OnClickListener {
			private MsgCommandDialogAdapter mDialogAdapter;
			private MemberData mMemberData;

			public MemberCommandHandler( MemberData memberData ) {
				mMemberData = memberData;

				ArrayList<MsgCommandItemData> dataList = new ArrayList<MsgCommandItemData>();
				// item type 1: delete member
				dataList.add( new MsgCommandItemData( MsgCommandItemData.ITEM_TYPE_DELETE ) );
				mDialogAdapter = new MsgCommandDialogAdapter( MemberActivity.this, dataList );
			}

			public void show() {
				try {
					if ( mDialogAdapter.getCount() > 0 ) {
						new AlertDialog.Builder( MemberActivity.this ).setTitle( R.string.choose ).setAdapter( mDialogAdapter, this ).create().show();
					}
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}

			@Override
			public void onClick( DialogInterface dialog, int which ) {
				try {
					MsgCommandItemData commandItem = (MsgCommandItemData) mDialogAdapter.getItem( which );
					if ( commandItem != null ) {
						switch ( commandItem.getItemType() ) {
							case MsgCommandItemData.ITEM_TYPE_DELETE:
								new AlertDialog.Builder( MemberActivity.this ).setTitle( R.string.delete_member ).setMessage( R.string.delete_member_confirm )
								        .setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
									        @Override
									        public void onClick( DialogInterface dialog, int which ) {
										        new DeleteMemberAsyncTask( mMemberData ).execute();
									        }
								        } ).setNegativeButton( R.string.cancel, null ).create().show();
								break;
						}
					}
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the selected contacts as invitations to the channel. On success it reloads from page 1
	 * so the new members appear. On failure it shows the server's Description or a connection
	 * message.
	 */
	private class AddMemberAsyncTask extends AsyncTask<Object, Object, Object> {
		private ArrayList<ECPContactData> mContactList;
		private boolean mSuccess;
		private String mErrorMessage;

		public AddMemberAsyncTask( ArrayList<ECPContactData> contactList ) {
			mSuccess = false;
			mErrorMessage = "";
			mContactList = contactList;
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText( MemberActivity.this, R.string.member_adding, Toast.LENGTH_SHORT ).show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				JsonNode resultNode = ECPInteractiveGroupService.inviteMember( mChannelID, mContactList);

				// A null, NullNode or IsSuccess-less reply uses the connection_exception text. An
				// exception leaves mSuccess false and mErrorMessage empty.
				if ( resultNode != null && resultNode != NullNode.getInstance() && resultNode.has( "IsSuccess" ) ) {
					mSuccess = resultNode.get( "IsSuccess" ).asBoolean( false );

					if ( !mSuccess ) {
						mErrorMessage = resultNode.get( "Description" ).asText();
					}
				}
				else {
					mErrorMessage = ACUtility.getResourceString( R.string.connection_exception );
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute( Object result ) {
			try {
				if ( !mSuccess ) {
					Toast.makeText( MemberActivity.this, mErrorMessage, Toast.LENGTH_SHORT ).show();
				}
				else {
					// Page 1 replaces the whole list, so any pages loaded earlier are dropped
					// until the user scrolls again.
					mCurrentPageNumber = 1;
					loadDataFromServerInBackground();
					Toast.makeText( MemberActivity.this, R.string.member_add_success, Toast.LENGTH_SHORT ).show();
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes the member from the shown list and redraws before sending the request. On failure
	 * only a Toast is shown, and the list is not reloaded.
	 */
	private class DeleteMemberAsyncTask extends AsyncTask<Object, Object, Object> {
		private MemberData mMemberData;
		private boolean mSuccess;
		private String mErrorMessage;

		public DeleteMemberAsyncTask( MemberData memberData ) {
			mMemberData = memberData;
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText( MemberActivity.this, R.string.member_deleting, Toast.LENGTH_SHORT ).show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				mMemberDataList.remove( mMemberData );
				reloadDataListViewOnMainThread();

				ArrayList<ECPContactData> contactList = new ArrayList<ECPContactData>();
				// The request names the member by user number, mobile and nickname, copied from
				// the list entry.
				ECPContactData tmpData = new ECPContactData();

				tmpData.setUserNo( mMemberData.getUserNo() );
				tmpData.setMobile( mMemberData.getMobile() );
				tmpData.setNickname( mMemberData.getNickname() );
				contactList.add( tmpData );

				JsonNode resultNode = ECPInteractiveGroupService.deleteMember( mChannelID, contactList );

				if ( resultNode != null && resultNode != NullNode.getInstance() && resultNode.has( "IsSuccess" ) ) {
					mSuccess = resultNode.get( "IsSuccess" ).asBoolean( false );

					if ( !mSuccess ) {
						mErrorMessage = resultNode.get( "Description" ).asText();
					}
				}
				else {
					mErrorMessage = ACUtility.getResourceString( R.string.connection_exception );
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute( Object result ) {
			try {
				if ( !mSuccess ) {
					Toast.makeText( MemberActivity.this, mErrorMessage, Toast.LENGTH_SHORT ).show();
				}
				else {
					Toast.makeText( MemberActivity.this, R.string.member_delete_success, Toast.LENGTH_SHORT ).show();
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}

	private void functionInDialog() {
		// The dialog is built once in onCreate and reused each time the title icon is tapped.
		mFunctoinalDialog.show();
	}

	private void startPersonalContactActivityForResult() {
		Intent intent = new Intent( MemberActivity.this, ECPAddPersonalContactSelectorActivity.class );
		// The personal selector is passed a group ID extra; the enterprise selector below gets
		// none.
		intent.putExtra( "KEY_OF_GROUP_ID", "" );
		startActivityForResult( intent, REQUEST_OF_ADD_MEMBER_CONTACT_SELECT );
	}

	private void startEnterpriseContactActivityForResult() {
		Intent intent = new Intent( MemberActivity.this, ECPAddEnterpriseContactSelectorActivity.class );
		startActivityForResult( intent, REQUEST_OF_ADD_MEMBER_CONTACT_SELECT );
	}
}
