/*
 * Shows a paged list of one channel's files and folders, filled first from a per-channel JSON
 * cache file and then from ECPInteractiveGroupService. onCreate starts two worker threads: one
 * reads the cache and one fetches the first page. Each builds its own list, assigns it to
 * mFileDataArray and posts a reload through mHandler, so the adapter is only rebound on the main
 * thread. The cache result is dropped once a server request has succeeded. Scrolling to the last
 * row while more pages exist raises the page number and fetches the next page, using the last
 * item's FFID as the cursor and appending to the current list.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPFileFolderData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

public class InteractiveGroupDocumentActivity extends EVERY8DECPBaseActivity
{
  /**
   * Intent extra keys. The channel ID picks both the cache file and the service request, and the
   * PFFID is passed as the parent ID on every request.
   */
  public static final String KEY_OF_CHANNEL_ID = "KEY_OF_CHANNEL_ID";
  public static final String KEY_OF_PFFID = "KEY_OF_PFFID";
  
  /**
   * The cache file is ACUtility.getTempPath() plus prefix, channel ID and ".json", e.g. channel
   * "A1" gives TheInteractiveGroupDocumentListCacheDic_A1.json; the PFFID is not part of the name.
   */
  private static final String THE_INTERACTIVE_GROUP_DOCUMENT_LIST_CACHE_DIC_FILENAME_PREFIX = "TheInteractiveGroupDocumentListCacheDic_";
  private static final String CACHE_FILENAME_EXTENSION = ".json";
  
  private String mChannelID;
  /**
   * Parent ID sent with every request; a missing or empty extra becomes "" in onCreate.
   */
  private String mOldPFFID;
  /**
   * FFID of the last item in the list, sent as the cursor for every page after the first; it is ""
   * until a request returns items.
   */
  private String mOldFFID;
  
  private ListView mListView;
  private Handler mHandler;
  private FileAdapter mFileAdapter; 
  
  /**
   * Set in loadMoreData and cleared in the server thread's finally block, so at most one page
   * request is started at a time.
   */
  private boolean mLoadMoreing;
  /**
   * Taken from the server's IsHasMore flag; scroll-triggered loading only runs while it is true.
   */
  private boolean mHasMore;
  /**
   * Page 1 uses the two-argument request and is cached; any higher page uses the cursor request
   * and appends.
   */
  private int mCurrentPageNumber;
  /**
   * Becomes true after the first successful server response, so a slower cache read cannot
   * overwrite fresher server data.
   */
  private boolean mInitDataLoaded;

  /**
   * Replaced as a whole by worker threads rather than edited in place, then handed to the adapter
   * on the main thread.
   */
  private ArrayList<ECPFileFolderData> mFileDataArray;
  
  private ImageView mTitleLeftIconImageView;
  private ImageView mTitleRightIconImageView;
  private TextView mTitleTextView;

  /**
   * Wires the custom title bar: the left icon closes the screen and the right icon is hidden. It
   * must run after setFeatureInt, because these views come from the custom title layout.
   */
  private void setTitlebar()
  {
    TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
    
    // ImageView on the left side of the title bar.
    mTitleLeftIconImageView = (ImageView)getWindow().findViewById(R.id.titleLeftIconImageView);
    mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
    
    // ImageView on the right side of the title bar.
    mTitleRightIconImageView = (ImageView)getWindow().findViewById(R.id.titleRightIconImageView);
    mTitleRightIconImageView.setVisibility(View.INVISIBLE);
    
    // TextView of the title bar.
    mTitleTextView = (TextView)getWindow().findViewById(R.id.titleTextView);
    
  }

  private void setTitleText(int rid)
  {
    mTitleTextView.setText(rid);
  }
  
  //---------------------------init-------------------------//
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // The custom title feature has to be requested before setContentView, and its layout is set
    // with setFeatureInt afterwards.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(R.layout.activity_igs_list_view);
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
    setTitlebar();
    setTitleText(R.string.wall_document);
    
    mInitDataLoaded = false;
    mLoadMoreing = false;
    mHasMore = false;
    mCurrentPageNumber = 1;
    
    // Initialize the data list and paging state.
    mFileDataArray = new ArrayList<ECPFileFolderData>();
    mOldFFID = "";

    mChannelID = getIntent().getStringExtra(KEY_OF_CHANNEL_ID);
    
    String pffid = getIntent().getStringExtra(KEY_OF_PFFID);
    mOldPFFID  = pffid;
    if( TextUtils.isEmpty(mOldPFFID) )
    {
      mOldPFFID = "";
    }
    
    mListView = (ListView) findViewById(R.id.listviewFilm);
    // The adapter starts with the empty list, so getCount works before any load finishes.
    mFileAdapter = new FileAdapter(this);   
    mFileAdapter.setData(mFileDataArray);
    
    // Process list view event.
    mListView.setOnScrollListener(new DataListViewOnScrollListener());
    mListView.setOnItemClickListener(new FileAdapterListener());
    
    mListView.setAdapter(mFileAdapter);
    
    // Created on the main thread, so runnables posted to it update views there. It must exist
    // before the loads below start, because both post through it.
    mHandler = new Handler();
    
    // Load data from cache and server.
    loadCacheDataInBackground();
    loadDataFromServerInBackground();
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
  }
  
  //-------------------------data I/O methods--------------------------//
  private void loadCacheDataInBackground()
  {
    try
    {
      // File reading runs on its own thread to keep it off the main thread; any exception is only
      // printed.
      Thread workingThread = new Thread(new Runnable()
      {
        public void run()
        {
          try
          {
            InteractiveGroupDocumentActivity.this.loadChannelCacheFile();
          }
          catch( Exception e )
          {
            e.printStackTrace();
          }
        }
      });
      workingThread.start();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }
  
  //loadData from cache file
  private void loadChannelCacheFile()
  {
    ArrayList<ECPFileFolderData> tmpDataList = new ArrayList<ECPFileFolderData>();
    
    try
    {
      File f = new File(ACUtility.getTempPath(), THE_INTERACTIVE_GROUP_DOCUMENT_LIST_CACHE_DIC_FILENAME_PREFIX + mChannelID + CACHE_FILENAME_EXTENSION);
      if( f.exists() )
      {
        JsonNode resultNode = ACUtility.readJsonNode( new FileInputStream(f) );
        // Both a Java null and a JSON null from readJsonNode are skipped, which leaves the list
        // empty.
        if( resultNode != null && resultNode != NullNode.getInstance() )
        {
          // If the cached JSON has no IsSuccess field, get returns null, and the resulting
          // exception is caught below; the finally block still runs.
          boolean isSuccess = resultNode.get("IsSuccess").asBoolean(false);
          if( isSuccess )
          {
            JsonNode dataNode = resultNode.get("Data");
            tmpDataList.addAll( ECPFileFolderData.parseDataFromJsonArrayNodes(dataNode) );
          }
        }
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
    finally
    {
      // Use the cached data only if the server data has not arrived yet.
      if( !mInitDataLoaded )
      {
        mFileDataArray = tmpDataList;
        reloadDataListViewOnMainThread();
      }
    }
  }
  
  private void loadDataFromServerInBackground()
  {
    try
    {
      Thread workingThread = new Thread(new Runnable()
      {
        public void run()
        {
          try
          {
            InteractiveGroupDocumentActivity.this.loadDataFromServerThread();
          }
          catch( Exception e )
          {
            e.printStackTrace();
          }
        }
      });
      workingThread.start();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }
   
  private void loadDataFromServerThread()
  {
    ArrayList<ECPFileFolderData> tmpDataList = new ArrayList<ECPFileFolderData>();
    boolean requestSucceeded = false;
    
    try
    {
      JsonNode resultNode = null;
      
      // Later pages pass mOldFFID as the cursor and start from the current list. For example, if
      // page 1 returned 20 items ending with FFID "X", page 2 sends "X" and the new list is those
      // 20 followed by the new items.
      if( mCurrentPageNumber == 1 )
      {
        resultNode = ECPInteractiveGroupService.getInterActiveGroupDocumentList( mChannelID, mOldPFFID );
      }
      else
      {
        resultNode = ECPInteractiveGroupService.getInterActiveGroupDocumentList( mChannelID, mOldPFFID, mOldFFID);        
        tmpDataList.addAll(mFileDataArray);
      }
      
      if( resultNode != NullNode.getInstance() )
      {
        if( resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false) )
        {
          // Save the result to cache.
          if( mCurrentPageNumber == 1 )
          {            
            try
            {
              ACUtility.getJsonMapper().writeValue( new File(ACUtility.getTempPath(), THE_INTERACTIVE_GROUP_DOCUMENT_LIST_CACHE_DIC_FILENAME_PREFIX + mChannelID + CACHE_FILENAME_EXTENSION), resultNode );
            }
            catch( Exception e )
            {
              e.printStackTrace();
            }
          }
          
          mHasMore = resultNode.get("IsHasMore").asBoolean(false);
          
          if( resultNode.has("Data") )
          {
            JsonNode dataNode = resultNode.get("Data");
            tmpDataList.addAll( ECPFileFolderData.parseDataFromJsonArrayNodes(dataNode) );
          }
          // The cursor only moves forward when the combined list is not empty.
          if( tmpDataList.size() > 0 )
          {
            mOldFFID = tmpDataList.get(tmpDataList.size() - 1).getFFID();
          }
          requestSucceeded = true;
        }
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
    finally
    {
      // Assign the loaded data to the instance.
      mLoadMoreing = false;
      
      // When the request succeeded, the list is replaced with whatever was gathered in this call,
      // and this call's result is shown.
      if( requestSucceeded )
      {
        mInitDataLoaded = true;
        mFileDataArray = tmpDataList;
      }
      
      // reload the UI.
      reloadDataListViewOnMainThread();
    }
  }
  
  /**
   * Checks the flag again inside the lock, so two scroll events cannot both raise the page number
   * and start a request.
   */
  private void loadMoreData()
  {
    if(!mLoadMoreing) 
    {
      synchronized (this) 
      {
        try 
        {
          if(!mLoadMoreing) 
          {
            mLoadMoreing = true;
            mCurrentPageNumber++;
            
            loadDataFromServerInBackground();
          }
        }
        catch( Exception e ) 
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  // For data list view.
  private void reloadDataListViewOnMainThread()
  {
    try
    {
      // Worker threads call this method; posting the runnable moves the adapter update to the main
      // thread.
      mHandler.post(new Runnable() 
      {
        public void run() 
        {
          InteractiveGroupDocumentActivity.this.reloadDataListViewProcess();
        }
      });
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }
  
  private void reloadDataListViewProcess()
  {
    try
    {
      // setData swaps the adapter's list reference and calls notifyDataSetChanged.
      mFileAdapter.setData(mFileDataArray);
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }
  
  private void mediaButtonClickAction(String name) {
    try 
    {
      Log.d("InteractiveGroupDocumentActivity", "mediaButtonClickAction name:" + name);
      // Hands the file's real name to WallFileOpenTask, which opens the file.
      new WallFileOpenTask(this).open(name, 11);
    }
    catch( Exception e ) 
    {
      e.printStackTrace();
    }
  }
  
  //-------------------------data adapter for ListView-------------------//    
  private class FileAdapter extends BaseAdapter
  {
    Context mContext;
    ArrayList<ECPFileFolderData> mFileDataArray;

    FileAdapter(Context context)
    {
      mContext = context;
    }

    public void setData(ArrayList<ECPFileFolderData> fileDataArray)
    {
      mFileDataArray = fileDataArray;
      notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
      return mFileDataArray.size();
    }

    @Override
    public Object getItem(int position)
    {
      // Returns null for a position past the end of the list instead of throwing.
      return (mFileDataArray.size()>position)?mFileDataArray.get(position):null;
    }

    @Override
    public long getItemId(int position)
    {
      // Every row reports ID 0, so the adapter provides no stable IDs.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      View v = convertView;
      FileHoler fileHolder;
      // A new row is inflated and its views are looked up once; recycled rows get the holder back
      // from the tag.
      if (v == null)
      {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.ecp_list_view_item_activity_film, null);
        fileHolder = new FileHoler();

        fileHolder.img = (ImageView) v.findViewById(R.id.imageViewFilm);
        fileHolder.nameTextView = (TextView) v.findViewById(R.id.textViewFilmname);
        fileHolder.descriptionTextView = (TextView) v.findViewById(R.id.textViewFilmDescription);
        fileHolder.filmCreateTimeTextView = (TextView) v.findViewById(R.id.textViewFilmCreateTime);

        v.setTag(fileHolder);

      }
      else
      {
        fileHolder = (FileHoler) v.getTag();
      }
      

      // Bind the item data to the row.
      ECPFileFolderData EcpfileData = (ECPFileFolderData)getItem(position);
      // FFType 0 shows the camera icon and any other type shows the folder icon.
      if( EcpfileData.getFFType() == 0 )
      {
        fileHolder.img.setImageResource(R.drawable.camera); 
      }
      else
      {
        fileHolder.img.setImageResource(R.drawable.folder);
      }
      
      fileHolder.nameTextView.setText( EcpfileData.getShowName() );
      fileHolder.descriptionTextView.setText( EcpfileData.getFileSize() );
      // ACUtility turns the create time into a relative date string.
      fileHolder.filmCreateTimeTextView.setText( ACUtility.getRelativeDateString( EcpfileData.getCreateTime()) );
      return v;
    }


    class FileHoler
    {
      ImageView img;
      TextView nameTextView;
      TextView descriptionTextView;
      TextView filmCreateTimeTextView;
    }
  }
  //-------------------------------list event listener----------------------------------//
  private class FileAdapterListener implements AdapterView.OnItemClickListener 
  {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      ECPFileFolderData filedata = (ECPFileFolderData)parent.getItemAtPosition(position);
      if(filedata.getFFType()==0)
      {
        Intent intent = new Intent(InteractiveGroupDocumentActivity.this, InteractiveGroupDocumentActivity.class);
        intent.putExtra(KEY_OF_CHANNEL_ID, mChannelID);
        intent.putExtra(KEY_OF_PFFID, filedata.getFFID());
        startActivity(intent);
      }
      else
      {
        mediaButtonClickAction(filedata.getRealName());
      }
    }
  }
  
  /**
   * onScroll fires often and only records whether the last row is visible. Loading starts only
   * when scrolling stops while that row is visible.
   */
  private class DataListViewOnScrollListener implements AbsListView.OnScrollListener
  {
    private boolean mInLast;

    public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      // Remember whether the last item is visible.
      if (firstVisibleItem + visibleItemCount == totalItemCount)
        mInLast = true;
      else
        mInLast = false;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
      try {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
            && mInLast && mHasMore) {
          UtilDebug.Log("InteractiveGroupDocumentActivity",
              "onScrollStateChanged");

          loadMoreData();
          // Reset so that another idle event does not fire a second load until onScroll checks the
          // position again.
          mInLast = false;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  
  private class TitleBarClickListener implements View.OnClickListener
  {
    @Override
    public void onClick(View v)
    {
      // Only the left title icon is handled; clicks on any other view are ignored.
      switch( v.getId() )
      {
        case R.id.titleLeftIconImageView:
          finish();
          break;
      }
    }
  }
  
  /**
   * Toast needs a thread with a Looper, so this should be called from the main thread.
   */
  private void toastMessage(final String msg)
  {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }
  
}
