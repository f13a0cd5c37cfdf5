/*
 * Shows a scrolling list of one channel's video files and lets the user open or fetch a tapped
 * item. The list is filled first from a JSON copy on local storage and then from the server.
 * onCreate reads the channel ID from the launching intent, wires up the list, then starts two
 * background threads: one reads the cached response file, and the other requests the first page
 * and, on success, overwrites that file. Both threads replace mFilmDataArray and post a refresh
 * through mHandler, so the adapter is only updated on the main thread. Scrolling to the bottom
 * while the server reports more items requests the next page after the last loaded FFID and
 * appends it.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.control.WallFileOpenTask;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPMediaDownloadSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPFileData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.ECPUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

public class InteractiveGroupFilmActivity extends EVERY8DECPBaseActivity {
	
	/**
	 * Intent extra the launcher must set to the channel ID; that ID selects both the server list
	 * and the cache file name.
	 */
	public static final String KEY_OF_CHANNEL_ID = "KEY_OF_CHANNEL_ID";
	private static final String CACHE_FILENAME_EXTENSION = ".json";
	/**
	 * The cache file is prefix + channel ID + ".json" under ACUtility's temp path, so channel "42"
	 * maps to TheInteractiveGroupFilmListCacheDic_42.json; the reader and the writer below build
	 * the same name.
	 */
	private static final String THE_INTERACTIVE_GROUP_FILM_LIST_CACHE_DIC_FILENAME_PREFIX = "TheInteractiveGroupFilmListCacheDic_";
	private ListView mFilmListView;
	/**
	 * Created in onCreate on the main thread; background threads post list refreshes through it.
	 */
	private Handler mHandler;
	private FilmAdapter mFilmAdapter;
	private ArrayList<ECPFileData> mFilmDataArray;
	/**
	 * Becomes true when the server thread finishes, whether it succeeded or not; from then on a
	 * late cache read no longer replaces the list.
	 */
	private boolean mInitDataLoaded;
	/**
	 * Set while a next-page request is in flight, so scroll events cannot start overlapping
	 * requests.
	 */
	private boolean mLoadMoreing;
	private boolean mHasMore;
	/**
	 * Page 1 means a fresh request by channel only; any higher value means a follow-up request
	 * keyed by mOldFFID.
	 */
	private int mCurrentPageNumber;
	/**
	 * FFID of the last loaded item, used as the cursor for the next page.
	 */
	private String mOldFFID;
	private String mChannelID;
	
    
    private TextView mTitleTextView;
    private ImageView mTitleLeftIconImageView;
    private ImageView mTitleRightIconImageView;

	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(
				R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(
				R.id.titleRightIconImageView);
		// Only the left icon has a role here, so the right one is hidden but keeps its layout
		// space.
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
	}

	private void setTitleText(int rid) {
		mTitleTextView.setText(rid);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and setFeatureInt
		// can only follow it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_igs_list_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title_bar_return);
		
		setTitlebar();
	    setTitleText(R.string.wall_video);

		mFilmListView = (ListView) this.findViewById(R.id.listviewFilm);
		mFilmAdapter = new FilmAdapter(this);
		mInitDataLoaded = false;
		mLoadMoreing = false;
		mHasMore = false;
		mCurrentPageNumber = 1;
		mFilmDataArray = new ArrayList<ECPFileData>();
		mOldFFID = "";
		mChannelID = getIntent().getStringExtra(KEY_OF_CHANNEL_ID);
		// The adapter gets the empty list before setAdapter, so getCount never sizes a null list.
		mFilmAdapter.setData(mFilmDataArray);

        mFilmListView.setOnScrollListener(new DataListViewOnScrollListener());
        mFilmListView.setOnItemClickListener(new FilmAdapterListener());
		mFilmListView.setAdapter(mFilmAdapter);
        
        // Assigned before the loader threads start, because both post through it.
        mHandler = new Handler();
        
        loadCacheDataInBackground();
	    // Both loads run at once; the server result wins in either order, because the cache is
	    // only applied while mInitDataLoaded is false.
	    loadDataFromServerInBackground();
	}
	
    private void setData() {
		mInitDataLoaded = false;
		mLoadMoreing = false;
		mHasMore = false;
		mCurrentPageNumber = 1;
		mFilmDataArray = new ArrayList<ECPFileData>();
		mOldFFID = "";
		mChannelID = getIntent().getStringExtra(KEY_OF_CHANNEL_ID);
			ECPFileData filedata = new ECPFileData();
				filedata.setFFID("this is ffid");
				filedata.setShowName("file name 1");
				filedata.setRealName("73a740c8-8008-4c29-b3d5-9f260df53606.mp4");
				filedata.setFileSize("1.0mb");
				filedata.setCreateTime("2013/07/01 13:52:00");
				mFilmDataArray.add(filedata);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}





	private void loadCacheDataInBackground() {
		try {
			new Thread(
	    		new Runnable() {
	    			@Override
					public void run() {
	    				try {
	    					loadChannelCacheFile();
	    				} catch (Exception e) {
    						e.printStackTrace();
    					}
	    			}
	    		}
	    	).start();
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Any failure, including a missing file, IsSuccess absent or false, or bad JSON, leaves
     * tmpDataList empty, and that empty list is still shown if the server has not answered yet.
     */
    private void loadChannelCacheFile() {
    	ArrayList<ECPFileData> tmpDataList = new ArrayList<ECPFileData>();
    	try {
    		File f = new File(ACUtility.getTempPath(), InteractiveGroupFilmActivity.THE_INTERACTIVE_GROUP_FILM_LIST_CACHE_DIC_FILENAME_PREFIX +
					mChannelID +
					InteractiveGroupFilmActivity.CACHE_FILENAME_EXTENSION);
    		if (f.exists()) {
    			JsonNode resultNode = ACUtility.readJsonNode(new FileInputStream(f));
    			if (resultNode != null && resultNode != NullNode.getInstance()) {
    				if (resultNode.get("IsSuccess").asBoolean(false)) {
    					JsonNode dataNode = resultNode.get("Data");
    					tmpDataList.addAll(ECPFileData.parseDataFromJsonArrayNodes(dataNode));
    				}
    			}
    		}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cached data only applies until the first server response has arrived
			if (!mInitDataLoaded) {
		    	mFilmDataArray = tmpDataList;
		    	reloadDataListViewOnMainThread();
			}
		}
    }

	private void loadDataFromServerInBackground() {
		try {
			new Thread(
					new Runnable() {
						@Override
						public void run() {
							try {
								loadDataFromServerThread();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Page 1 starts from an empty list; later pages start from a copy of the current items, so
	 * parsed results are appended rather than replacing them.
	 */
	private void loadDataFromServerThread() {
    	ArrayList<ECPFileData> tmpDataList = new ArrayList<ECPFileData>();
    	boolean loaded = false;
    	try {
		    JsonNode resultNode = null;
		    if (mCurrentPageNumber == 1) {
				resultNode = ECPInteractiveGroupService.getInterActiveGroupVideoList(mChannelID);
			} else {
				resultNode = ECPInteractiveGroupService.getInterActiveGroupVideoList(mChannelID, mOldFFID);
				tmpDataList.addAll(mFilmDataArray);
			}
			
			// A response counts only if it is not a JSON null and carries IsSuccess set to true;
			// anything else leaves the shown list unchanged.
			if (resultNode != NullNode.getInstance()
					&& resultNode.has("IsSuccess")
					&& resultNode.get("IsSuccess").asBoolean(false)) {
				// Only first-page responses are written, so the cache file always holds a single
				// first page, never appended pages.
				if (mCurrentPageNumber == 1) {
					try {
						ACUtility.getJsonMapper()
							.writeValue(
								new File(
									ACUtility.getTempPath(),
									InteractiveGroupFilmActivity.THE_INTERACTIVE_GROUP_FILM_LIST_CACHE_DIC_FILENAME_PREFIX +
										mChannelID +
										InteractiveGroupFilmActivity.CACHE_FILENAME_EXTENSION),
								resultNode);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mHasMore = resultNode.get("IsHasMore").asBoolean(false);
				if (resultNode.has("Data")) {
					JsonNode dataNode = resultNode.get("Data");
					tmpDataList.addAll(ECPFileData.parseDataFromJsonArrayNodes(dataNode));
				}
				if (tmpDataList.size() > 0) {
					// If the list now ends with an item whose FFID is "X", the next page request
					// asks for items after "X".
					mOldFFID = tmpDataList.get(tmpDataList.size()-1).getFFID();
				}
				loaded = true;
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		// Runs on success and failure alike: it ends the initial-load phase and releases the
    		// load-more guard, and a failed request keeps the old list but still refreshes it.
    		mInitDataLoaded = true;
	    	mLoadMoreing = false;
	    	if (loaded) {
				mFilmDataArray = tmpDataList;
	    	}
			reloadDataListViewOnMainThread();
    	}
    }


    private void loadMoreData() {
    	// The unlocked check skips locking in the common busy case; the second check under the
    	// lock stops two scroll events from both advancing the page number.
    	if (!mLoadMoreing) {
    		synchronized(this) {
    			try {
					if (!mLoadMoreing) {
						mLoadMoreing = true;
						mCurrentPageNumber++;
						loadDataFromServerInBackground();
					}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}
    }

    /**
     * Adapter changes must happen on the main thread, so loader threads hand the refresh to
     * mHandler instead of calling the adapter directly.
     */
    private void reloadDataListViewOnMainThread() {
    	try {
    		mHandler.post(
    				new Runnable() {
    					@Override
    					public void run() {
    						reloadDataListViewProcess();
    					}
    				}
    		);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    private void reloadDataListViewProcess() {
    	try {
    		// Hands the adapter whichever list the latest loader assigned; setData then notifies
    		// the list view.
    		mFilmAdapter.setData(mFilmDataArray);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }





    private class DataListViewOnScrollListener implements
    AbsListView.OnScrollListener {
		private boolean mInLast;
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Marks the bottom as reached when the visible range ends at the last item, e.g. first
			// 10 plus 5 visible equals a total of 15.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				mInLast = true;
			}
			else {
				mInLast = false;
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			try {
				// Zero is the idle scroll state, so a page loads only after scrolling stops at the
				// bottom; clearing mInLast makes the next load wait for another scroll.
				if (scrollState == 0 && mInLast) {
					if (mHasMore) {
						UtilDebug.Log("InteractiveGroupFilmActivity", "onScrollStateChanged");
						loadMoreData();
						mInLast = false;
					}
				}
			} catch (Exception e) {
    			e.printStackTrace();
			}
		}
	}

	
    private class FilmAdapterListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ECPFileData filedata = (ECPFileData)parent.getItemAtPosition(position);
			File file = ECPUtility.getIGSFilePath(3, 2);
			Log.e("tester======", "FilmAdapterListener: "+ position);
			// A file still in the download queue only triggers a toast; otherwise an existing
			// local copy in that folder opens directly, and a missing one is passed to
			// WallFileOpenTask by its real name.
			if(ECPMediaDownloadSingleton.getInstance().isInDownloadQueue(filedata.getRealName())){
				toastMessage("Downloading");
			}else{
				File file1 = new File(file, filedata.getRealName());
				if(file1.exists())
				{
					ECPUtility.openFile(InteractiveGroupFilmActivity.this, file1);
				}
				else{
					mediaButtonClickAction(filedata.getRealName());
				}
			}
		}
	}
    
	private void mediaButtonClickAction(String name){
		try {
			WallFileOpenTask aTask = new WallFileOpenTask(this);
			aTask.open(name, 11);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	private void toastMessage(String msg) {
		Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
	}






    private class FilmAdapter extends BaseAdapter {
        ArrayList<ECPFileData> mFileDataArray;
        Context mContext;
        
        FilmAdapter(Context c){
            mContext = c;
        }
        
        public void setData(ArrayList<ECPFileData> fileDataArray) {
        	mFileDataArray = fileDataArray;
        	this.notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return mFileDataArray.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end yield null instead of throwing.
            return mFileDataArray.size() > position ? mFileDataArray.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            FilmHoler filmHolder;
            // Rows are inflated once and then reused, and the holder saves repeated findViewById
            // lookups.
            if(v == null){
                v=((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.ecp_list_view_item_activity_film, null);
                filmHolder = new FilmHoler();
                filmHolder.img=(ImageView)v.findViewById(R.id.imageViewFilm);
                filmHolder.nameTextView = (TextView)v.findViewById(R.id.textViewFilmname);
                filmHolder.descriptionTextView = (TextView)v.findViewById(R.id.textViewFilmDescription);
                filmHolder.filmCreateTimeTextView = (TextView)v.findViewById(R.id.textViewFilmCreateTime);
                v.setTag(filmHolder);
            }else {
                filmHolder = (FilmHoler)v.getTag();
            }
            ECPFileData ecpFileData = (ECPFileData)this.getItem(position);
            filmHolder.nameTextView.setText(ecpFileData.getShowName());
            filmHolder.descriptionTextView.setText(ecpFileData.getFileSize());
            // The stored creation time is shown as a date relative to now.
            filmHolder.filmCreateTimeTextView.setText(ACUtility.getRelativeDateString(ecpFileData.getCreateTime()));
            return v;
        }
        
        class FilmHoler {
			//ImageView
			ImageView img;
			
			//TextView
			TextView nameTextView;
			TextView descriptionTextView;
			TextView filmCreateTimeTextView;
        }
    }
    
    private class TitleBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the left icon has an action: it closes this screen.
			switch (v.getId()) {
				case R.id.titleLeftIconImageView:
					finish();
					break;
                default:
					break;
			}
		}
	}
}
