/*
 * Downloads up to three zip packages named by the MFileUrl, OFileUrl and VFileUrl intent extras,
 * unpacks them into the temp directory, and copies tables from the unpacked SQLite files into the
 * local railway database. All of this runs on one worker thread holding a wake lock, and the
 * activity finishes itself at the end. Progress text reaches two TextViews through runOnUiThread,
 * and a local broadcast receiver shows unpack progress sent under ZIP_FILE_DECOMPRESS. The worker
 * writes mDownloadFailed and mUpdateSuccess; together they decide whether the update dates from
 * the intent are saved and whether RESULT_OK is set. Two further paths parse JSON files into
 * in-memory lists and write them to the database in batches, while three spot images fade in and
 * out in a listener-driven loop.
 */
package tw.gov.jaldavel.TWeBooking.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.stream.JsonReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.api.RailWayService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.main.data.DownloadData;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.DiscountFaresData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedCarClassData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedStationAreaData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedStationAreaMappingData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedStationData;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaMapping;
import tw.gov.jaldavel.TWeBooking.train.data.StationInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationSpacing;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDateInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainSpecData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

public class DownloadVerifyDataActvity extends EVERY8DECPBaseActivity {

	/**
	 * Intent extra keys for the new M, O and V data dates. saveUserInfoUpdateDate copies each one
	 * present into the user info, but only after a complete update.
	 */
	public static final String UPDATE_M_DATE = "UPDATE_M_DATE";
	public static final String UPDATE_O_DATE = "UPDATE_O_DATE";
	public static final String UPDATE_V_DATE = "UPDATE_V_DATE";
	
	private ImageView mSpotMiddleImageView;
	private ImageView mSpotLeftImageView;
	private ImageView mSpotRightImageView;
	private TextView mTextViewDownloadTitle;
	private TextView mTextViewDownloadContent;
	/**
	 * Left, middle and right each get their own fade-in instance so each can carry its own end
	 * listener. animFadeOut is shared by the left and middle spots and never gets a listener; the
	 * listener on animFadeOutRight is the one that restarts the cycle.
	 */
	private Animation animFadeInLeft;
	private Animation animFadeInMiddle;
	private Animation animFadeInRight;
	private Animation animFadeOut;
	private Animation animFadeOutRight;
	private AnimFadeInLeft mAnimFadeInLeftListener;
	private AnimFadeInMiddle mAnimFadeInMiddleListener;
	private AnimFadeInRight mAnimFadeInRightListener;
	private AnimFadeOutRight mAnimFadeOutRightListener;
	/**
	 * Registered in onResume and removed in onPause, so unpack progress broadcasts are shown only
	 * while this screen is in the foreground.
	 */
	private ZipDecompressBroadcastReceiver mZipDecompressBroadcastReceiver;
	
	/**
	 * Result of the last DB file handled by loadZipDataProcess. It starts false, so if no DB file
	 * is found, no dates are saved and RESULT_OK is not set.
	 */
	private boolean mUpdateSuccess;
	/**
	 * Set by decompressZipDataProcess when a package fails to download or unpack, and never reset.
	 * A single failure therefore blocks both the date save and RESULT_OK.
	 */
	private boolean mDownloadFailed = false;
	/**
	 * Package URLs read from the launching intent in onCreate. A missing extra gives null, which
	 * TextUtils.isEmpty treats like an empty string, so that package is skipped.
	 */
	private String MFileUrl = "";
	private String OFileUrl = "";
	private String VFileUrl = "";

	/**
	 * Holding lists for the re-query path: getJSONFromFileForReQueryZip appends parsed rows to
	 * them, and downloadZipFileProcess inserts the non-empty ones.
	 */
	private ArrayList<TrainTimeInfo> mTrainTimeInfoDataList = new ArrayList<TrainTimeInfo>();
	private ArrayList<TrainInfo> mTrainInfoDataList = new ArrayList<TrainInfo>();
	private ArrayList<TrainSpecData> mTrainSpecDataList = new ArrayList<TrainSpecData>();
	
	/**
	 * Pending rows for the JSON path. getJSONFromFile appends to these lists, and verifyDataIntoDB
	 * writes every non-empty one and then clears it.
	 */
	private ArrayList<CarClassInfo> rCarClassInfoDataList = new ArrayList<CarClassInfo>();
	private ArrayList<StationInfo> rStationInfoDataList = new ArrayList<StationInfo>();
	private ArrayList<StationAreaInfo> rStationAreaInfoDataList = new ArrayList<StationAreaInfo>();
	private ArrayList<StationAreaMapping> rStationAreaMappingDataList = new ArrayList<StationAreaMapping>();
	private ArrayList<TrainInfo> rTrainInfoDataList = new ArrayList<TrainInfo>();
	private ArrayList<TrainTimeInfo> rTrainTimeInfoDataList = new ArrayList<TrainTimeInfo>();
	private ArrayList<TrainDateInfo> rTrainDateInfoDataList = new ArrayList<TrainDateInfo>();
	private ArrayList<StationSpacing> rStationSpacingDataList = new ArrayList<StationSpacing>();
	private ArrayList<DiscountFaresData> rDiscountFaresDataList = new ArrayList<DiscountFaresData>();
	private ArrayList<TrainSpecData> rTrainSpecDataList = new ArrayList<TrainSpecData>();
	
	/**
	 * Name of the previous file handled by getJSONFromFile; comparing its prefix with the next
	 * file's prefix decides when pending lists are flushed. It starts empty, so the first
	 * recognised file triggers a flush, which does nothing while every list is still empty.
	 */
	private String LastFileName = "";
	/**
	 * Row threshold for the TrainDateInfo and StationSpacing lists. Once either list holds more
	 * than 90000 rows after a file is appended, everything pending is written out.
	 */
	private final int LimitSize = 90000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc_activity_register_verify_server);
		mSpotMiddleImageView = (ImageView) findViewById(R.id.imageViewSpotMiddle);
		mSpotLeftImageView = (ImageView) findViewById(R.id.imageViewSpotLeft);
		mSpotRightImageView = (ImageView) findViewById(R.id.imageViewSpotRight);
		mTextViewDownloadTitle = (TextView) findViewById(R.id.TextViewDownloadTitle);
		mTextViewDownloadContent = (TextView) findViewById(R.id.TextViewDownloadContent);
		// getIntent().getExtras() is dereferenced directly, so this screen expects to be started
		// with an extras bundle.
		MFileUrl = getIntent().getExtras().getString("MFileUrl");
		OFileUrl = getIntent().getExtras().getString("OFileUrl");
		VFileUrl = getIntent().getExtras().getString("VFileUrl");
		mZipDecompressBroadcastReceiver = new ZipDecompressBroadcastReceiver();

		// Reset before the worker starts; only loadZipDataProcess sets it afterwards.
		mUpdateSuccess = false;
		animationSetting();
		// Starts the left spot's fade-in, the first step of the loop that the animation listeners
		// keep running.
		fadeInSpotLeftImageViewAnimation();		
		// Starts the download and database work. onCreate does not wait for it, and the worker
		// calls finish() when it is done.
		synchronizeOnBackGroundThread();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Listens for unpack progress posted under ZIP_FILE_DECOMPRESS while the activity is
		// resumed; the matching unregister is in onPause.
		WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mZipDecompressBroadcastReceiver, new IntentFilter("ZIP_FILE_DECOMPRESS"));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mZipDecompressBroadcastReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is answered with false and never reaches the superclass, so the base
		// class's back handling does not run while the update is in progress.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Moves synchronizeProcess off the UI thread so the progress text and animation keep updating;
	 * exceptions from creating or starting the thread are only printed.
	 */
	private void synchronizeOnBackGroundThread() {
		try {
			// 開背景執行緒執行同步無法被中斷的工作
			Thread synchronizeTask = new Thread(new Runnable() {
				
				@Override
				public void run() {																
					// A full wake lock keeps the device awake through download, unpack and load.
					// synchronizeProcess catches Exception itself, so the release below is reached
					// once it returns normally.
					PowerManager powermanager = (PowerManager) getSystemService(POWER_SERVICE);
					PowerManager.WakeLock wl = powermanager.newWakeLock(PowerManager.FULL_WAKE_LOCK, DownloadVerifyDataActvity.class.getCanonicalName());
					wl.acquire();
					synchronizeProcess();
					wl.release();
				} 
			});
	
			synchronizeTask.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tries the packages in M, O, V order, each into its own fixed-name target, and loads the
	 * unpacked database files only after all three have been tried. The result code and the saved
	 * dates both require mUpdateSuccess to be true and mDownloadFailed to be false.
	 */
	private void synchronizeProcess() {
		try {
			if(!TextUtils.isEmpty(MFileUrl))
			{
				decompressZipDataProcess(MFileUrl, "MFileUrl_file");
			}
						
			if(!TextUtils.isEmpty(OFileUrl))
			{
				decompressZipDataProcess(OFileUrl, "OFileUrl_file");
			}
			
			if(!TextUtils.isEmpty(VFileUrl))
			{
				decompressZipDataProcess(VFileUrl, "VFileUrl_file");
			}
			
			// Loads every database file found in the temp directory, including ones from packages
			// that unpacked before another package failed.
			loadZipDataProcess();
			
			System.gc();
			// saveUserInfoUpdateDate checks the same two flags on its own, so dates and RESULT_OK
			// are granted together.
			saveUserInfoUpdateDate();
			// Only a complete update tells the caller that the offline data is ready.
			if(mUpdateSuccess && !mDownloadFailed)
			{
				setResult(RESULT_OK);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// finish runs whether or not an exception was thrown, so the screen closes when the
			// worker ends. A caller sees RESULT_OK only if the success branch above ran.
			finish();
		}
		
	}
	
	/**
	 * Downloads one package into the temp directory under fileName and unpacks it there, first
	 * removing any leftover directory with that name.
	 */
	private void decompressZipDataProcess(String url, String fileName)
	{
		String path =  ACUtility.getTempPath().getAbsolutePath();
		// Resets the title to "downloading" and clears the counter left from the previous step.
		refreshProgressTitle(getString(R.string.downloading));
    	refreshProgress("");
	    File f = new File(path + "/" + fileName);

	    // A directory left by an earlier run is cleared one level deep: only its direct entries
	    // are deleted, then the directory itself.
	    if (f.exists() && f.isDirectory()) {
	        String[] children = f.list();
	        for (int i = 0; i < children.length; i++) {
	        	new File(f, children[i]).delete();
	        }
	        f.delete();
	    }
    	// If the download or unpack fails, mDownloadFailed is set so that no update dates are saved.
    	// The later load step just finds fewer files.
    	if (ACUtility.downloadZip(url, path, fileName))
    	{
    		// The title switches to "decompressing" only after a successful download.
    		refreshProgressTitle(getString(R.string.decompressing));
    		if(ACUtility.decompressZip(path, fileName))
    		{	 
    			// f is removed once decompressZip reports success. loadZipDataProcess later lists
    			// files from the same temp path.
    			f.delete();
    		}
    		else
    		{
    			mDownloadFailed = true;
    		}
    	}
    	else
    	{
    		mDownloadFailed = true;
    	}
	}
	
	/**
	 * Loads each database file found in the temp directory in name order, deletes it, and shows
	 * "n/total" after each one. For example, with three files the text reads 1/3, 2/3, 3/3; if the
	 * second file fails, the loop stops after showing 2/3 and mUpdateSuccess is left false.
	 */
	private void loadZipDataProcess()
	{
		String path =  ACUtility.getTempPath().getAbsolutePath();
		refreshProgressTitle(getString(R.string.processing));
		String [] fileNameList = ACUtility.readDBFile(path);
		// In a plain string sort, names starting with M come before O, which come before V. So
		// files with those first letters load in M, O, V order.
		Arrays.sort(fileNameList);
		File f = new File(path + "/");
		for (int i = 0; i <fileNameList.length; i++) {
			// Overwritten on every pass, so the flag holds the outcome of the last file tried.
			mUpdateSuccess = getJSONFromDBFile(fileNameList[i], path);
			// The file is deleted whether or not it loaded, so it is never processed twice.
			new File(f, fileNameList[i]).delete();
        	String content = String.valueOf(i + 1) + "/" + String.valueOf(fileNameList.length);
        	refreshProgress(content);
        	if(!mUpdateSuccess)
        	{
        		Log.e("DownloadVerifyDataActvity" ,"Update Failed by " + fileNameList[i]);
    			break;
        	}
		}
		// java.io.File only deletes a directory that is empty, so this succeeds only if nothing
		// else is left in the temp directory.
		f.delete();
	}

	/**
	 * Asks RailWayService for a package covering the given train IDs, downloads and unpacks it,
	 * parses its JSON files into the m-prefixed lists, and inserts each non-empty list. If any
	 * step fails, nothing is inserted.
	 */
	private void downloadZipFileProcess(List<String> tmpMissTrainIDList) {
				
    	// The IDs become a JSON array string; for example, a list of 101 and 102 is sent as
    	// ["101","102"].
    	JSONArray mJSONArray = new JSONArray(tmpMissTrainIDList);
		String TrainIDstring = mJSONArray.toString();
		JsonNode resultNode = RailWayService.getCompleteData(TrainIDstring);
		// Only a Status of 0 proceeds; any other response, or one without Status, leaves the
		// method without doing anything.
		if (resultNode.has("Status") && resultNode.get("Status").asInt() == 0) {
			DownloadData tmpDownloadData = new DownloadData();
			if (resultNode.has("FileName")) {
				tmpDownloadData.setFileName(resultNode.get("FileName").asText());
			}
			if (resultNode.has("FileUrl")) {
				tmpDownloadData.setFileURL(resultNode.get("FileUrl").asText());
			}
			if (resultNode.has("FileSize")) {
				tmpDownloadData.setFileSize(resultNode.get("FileSize").asText());
			}
			if (resultNode.has("DateStamp")) {
				tmpDownloadData.setDateStamp(resultNode.get("DateStamp")
						.asText());
			}
			// The package is always placed in the app temp directory, whatever path the response
			// may carry.
			tmpDownloadData.setFilePath(ACUtility.getTempPath().getAbsolutePath());

			final String url_ = tmpDownloadData.getFileURL();
			final String path_ = tmpDownloadData.getFilePath();
			final String name_ = tmpDownloadData.getFileName();
			File f = new File(path_);
        	if (ACUtility.downloadZip(url_, path_, name_))
        	{
        		refreshProgressTitle(getString(R.string.decompressing));
        		if(ACUtility.decompressZip(path_, name_))
        		{	 
        			refreshProgressTitle(getString(R.string.processing));
        			// The downloaded zip is deleted before the directory is listed. Each listed
        			// file is then parsed and deleted in turn.
        			new File(f, name_).delete();
        			String [] ZipfileNameList = ACUtility.readFile(path_);
        			for (int i = 0; i <ZipfileNameList.length; i++) {
        				getJSONFromFileForReQueryZip(ZipfileNameList[i], path_);
        				new File(f, ZipfileNameList[i]).delete();
        	        	String content = String.valueOf(i + 1) + "/" + String.valueOf(ZipfileNameList.length);
        	        	refreshProgress(content);
        			}
        			RealRailwayDBControlSingleton railwayDBControl = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
        			// TotalList counts the non-empty lists first, so the counter reads against the
        			// real number of inserts. For example, if only time and spec rows exist, it
        			// shows 1/2 and then 2/2.
        			int ListSize = 0;
        			int TotalList = 0;
        			if(this.mTrainTimeInfoDataList.size() > 0)
    				{
    					TotalList = TotalList + 1;
    				}
    				if(this.mTrainInfoDataList.size() > 0)
    				{
    					TotalList = TotalList + 1;
    				}
    				if(this.mTrainSpecDataList.size() > 0)
    				{
    					TotalList = TotalList + 1;
    				}
    				if(this.mTrainTimeInfoDataList.size() > 0){
    					railwayDBControl.batchInsertTrainTimeInfo(this.mTrainTimeInfoDataList);
    					ListSize = ListSize +1;
    					String content = String.valueOf(ListSize) + "/" + String.valueOf(TotalList);
	                	refreshProgress(content);
	    			}
					if(this.mTrainInfoDataList.size() > 0){
						railwayDBControl.batchInsertTrainInfo(this.mTrainInfoDataList);
						ListSize = ListSize +1;
    					String content = String.valueOf(ListSize) + "/" + String.valueOf(TotalList);
	                	refreshProgress(content);
					}
					if(this.mTrainSpecDataList.size() > 0){
						railwayDBControl.batchInsertTrainSpecData(this.mTrainSpecDataList);
						ListSize = ListSize +1;
    					String content = String.valueOf(ListSize) + "/" + String.valueOf(TotalList);
	                	refreshProgress(content);
					}
        		}
        	}
		}
	}
	
	/**
	 * Parses one JSON file from the re-query package by name prefix and appends its rows to the
	 * matching m-prefixed list. A missing file, or a name matching none of the three prefixes,
	 * adds nothing.
	 */
	private void getJSONFromFileForReQueryZip(String fileName, String Path) {
		
		try {
			File f = new File(Path + "/" + fileName);
			if (f.exists()) {
				InputStream is = new BufferedInputStream(new FileInputStream(f));
				JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));

				WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();

				if (fileName.startsWith("TrainTimeInfo")) {
					ArrayList<TrainTimeInfo> trainTimeInfoList = null;
					try {
						trainTimeInfoList = TrainTimeInfo.parseDataFromJsonReaderArray(reader);
					} catch (IOException e) {
						e.printStackTrace();
					}
					this.mTrainTimeInfoDataList.addAll(trainTimeInfoList);
					
				} else if (fileName.startsWith("TrainInfo")) {

					List<TrainInfo> trainInfoList = null;
					try {
						trainInfoList = TrainInfo.parseDataFromJsonReaderArray(reader);
						// Train info rows are reversed within each file before being appended, the
						// same as in getJSONFromFile.
						Collections.reverse(trainInfoList);
					} catch (IOException e) {
						e.printStackTrace();
					}					
					this.mTrainInfoDataList.addAll(trainInfoList);
				}  else if (fileName.startsWith("TrainSpec")) {
					
					List<TrainSpecData> trainSpecDataList = null;
					try {
						trainSpecDataList = TrainSpecData.parseDataFromJsonReaderArray(reader);
					} catch (IOException e) {
						e.printStackTrace();
					}					
					this.mTrainSpecDataList.addAll(trainSpecDataList);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the ZIP_FILE_DECOMPRESS_CONTENT extra of each unpack broadcast as the progress counter
	 * text.
	 */
	private class ZipDecompressBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String content = intent.getStringExtra("ZIP_FILE_DECOMPRESS_CONTENT");
        	refreshProgress(content);
		}
	}
	/**
	 * Posts the title change to the UI thread so the worker can call it. Because of the "" +
	 * content, a null is shown as the text "null".
	 */
	private void refreshProgressTitle(final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTextViewDownloadTitle.setText("" + content);
			}
		});
	}
	
	/**
	 * Posts the counter text to the UI thread, which makes it safe to call from the worker thread
	 * and from the receiver alike.
	 */
	private void refreshProgress(final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTextViewDownloadContent.setText(content);
			}
		});
	}

	/**
	 * Parses one JSON file by name prefix. Data files are buffered in the r-prefixed lists;
	 * Removed files are deleted from the database at once. Buffered rows are written by
	 * verifyDataIntoDB when a file of a different kind arrives, or when a size limit is passed.
	 * Returns true only when the file exists and its prefix is recognised.
	 */
	private boolean getJSONFromFile(String fileName, String Path) {

		boolean isSuccess = false;
		InputStream is = null;
		JsonReader reader;
		try {
			File f = new File(Path + "/" + fileName);

			if (f.exists() == false)
				return isSuccess;

			is = new BufferedInputStream(new FileInputStream(f));

			reader = new JsonReader(new InputStreamReader(is, "UTF-8"));

			RealRailwayDBControlSingleton railwayDBControl = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();

			// Flushes all pending lists when the kind changes. For example, StationData_1 followed
			// by StationData_2 keeps appending, while a following TrainInfoData file first writes
			// the station rows. Rows added after the last change stay in memory until
			// verifyDataIntoDB runs again.
			if (fileName.startsWith("CarClassData")) {
				if(!LastFileName.startsWith("CarClassData"))
				{
					verifyDataIntoDB();
				}
				ArrayList<CarClassInfo> CarClassDataList = new ArrayList<CarClassInfo>();
				CarClassDataList = CarClassInfo.parseDataFromJsonReaderArray(reader);
				this.rCarClassInfoDataList.addAll(CarClassDataList);
				isSuccess = true;
			} else if (fileName.startsWith("StationData")) {
				if(!LastFileName.startsWith("StationData"))
				{
					verifyDataIntoDB();
				}
				ArrayList<StationInfo> StationDataList = new ArrayList<StationInfo>();
				StationDataList = StationInfo.parseDataFromJsonReaderArray(reader);
				this.rStationInfoDataList.addAll(StationDataList);
				isSuccess = true;
			} else if (fileName.startsWith("StationAreaData")) {
				if(!LastFileName.startsWith("StationAreaData"))
				{
					verifyDataIntoDB();
				}
				ArrayList<StationAreaInfo> StationAreaDataList = new ArrayList<StationAreaInfo>();
				StationAreaDataList = StationAreaInfo.parseDataFromJsonReaderArray(reader);
				this.rStationAreaInfoDataList.addAll(StationAreaDataList);
				isSuccess = true;
			} else if (fileName.startsWith("StationAreaMappingData")) {
				if(!LastFileName.startsWith("StationAreaMappingData"))
				{
					verifyDataIntoDB();
				}
				ArrayList<StationAreaMapping> StationAreaMappingDataList = new ArrayList<StationAreaMapping>();
				StationAreaMappingDataList = StationAreaMapping.parseDataFromJsonReaderArray(reader);
				this.rStationAreaMappingDataList.addAll(StationAreaMappingDataList);
				isSuccess = true;
			} else if (fileName.startsWith("TrainInfoData")) {
				if(!LastFileName.startsWith("TrainInfoData"))
				{
					verifyDataIntoDB();
				}
				ArrayList<TrainInfo> TrainInfoDataList = new ArrayList<TrainInfo>();
				TrainInfoDataList = TrainInfo.parseDataFromJsonReaderArray(reader);
				Collections.reverse(TrainInfoDataList);
				this.rTrainInfoDataList.addAll(TrainInfoDataList);
				isSuccess = true;
			} else if (fileName.startsWith("TrainTimeInfoData")) {
				if(!LastFileName.startsWith("TrainTimeInfoData"))
				{
					verifyDataIntoDB();
				}
				ArrayList<TrainTimeInfo> TrainTimeInfoDataList = new ArrayList<TrainTimeInfo>();
				TrainTimeInfoDataList = TrainTimeInfo.parseDataFromJsonReaderArray(reader);
				this.rTrainTimeInfoDataList.addAll(TrainTimeInfoDataList);
				isSuccess = true;
			} else if (fileName.startsWith("TrainDateInfoData")) {
				if(!LastFileName.startsWith("TrainDateInfoData"))
				{
					verifyDataIntoDB();
				}
				ArrayList<TrainDateInfo> TrainDateInfoDataList = new ArrayList<TrainDateInfo>();
				TrainDateInfoDataList = TrainDateInfo.parseDataFromJsonReaderArray(reader);
				this.rTrainDateInfoDataList.addAll(TrainDateInfoDataList);
				isSuccess = true;
				// Extra size flush for the date rows. For example, reaching 90001 pending rows
				// after a file writes everything pending right away, and the list starts again
				// from empty.
				if(this.rTrainDateInfoDataList.size() > LimitSize)
				{
					verifyDataIntoDB();
				}
			} else if (fileName.startsWith("StationSpacingData")) {
				if(!LastFileName.startsWith("StationSpacingData"))
				{
					verifyDataIntoDB();
				}
				ArrayList<StationSpacing> StationSpacingDataList = new ArrayList<StationSpacing>();
				StationSpacingDataList = StationSpacing.parseDataFromJsonReaderArray(reader);
				this.rStationSpacingDataList.addAll(StationSpacingDataList);
				isSuccess = true;
				if(this.rStationSpacingDataList.size() > LimitSize)
				{
					verifyDataIntoDB();
				}
			} else if (fileName.startsWith("DiscountFares")) {
				if(!LastFileName.startsWith("DiscountFares"))
				{
					verifyDataIntoDB();
				}
				ArrayList<DiscountFaresData> DiscountFaresList = new ArrayList<DiscountFaresData>();
				DiscountFaresList = DiscountFaresData.parseDataFromJsonReaderArray(reader);
				this.rDiscountFaresDataList.addAll(DiscountFaresList);
				isSuccess = true;
			} else if (fileName.startsWith("TrainSpecData")) {
				if(!LastFileName.startsWith("TrainSpecData"))
				{
					verifyDataIntoDB();
				}
				ArrayList<TrainSpecData> TrainSpecDataList = new ArrayList<TrainSpecData>();
				TrainSpecDataList = TrainSpecData.parseDataFromJsonReaderArray(reader);
				this.rTrainSpecDataList.addAll(TrainSpecDataList);
				isSuccess = true;
			} else if (fileName.startsWith("RemovedCarClassData")) {
				// Removed files are not buffered and trigger no flush. They delete their rows from
				// the database directly, while rows already pending stay buffered.
				ArrayList<RemovedCarClassData> RemovedCarClassDataList = new ArrayList<RemovedCarClassData>();
				RemovedCarClassDataList = RemovedCarClassData.parseDataFromJsonReaderArray(reader);
				railwayDBControl.batchDeleteCarClassData(RemovedCarClassDataList);
				isSuccess = true;
			} else if (fileName.startsWith("RemovedStationData")) {
				ArrayList<RemovedStationData> RemovedStationDataList = new ArrayList<RemovedStationData>();
				RemovedStationDataList = RemovedStationData.parseDataFromJsonReaderArray(reader);
				railwayDBControl.batchDeleteStationData(RemovedStationDataList);
				isSuccess = true;
			} else if (fileName.startsWith("RemovedStationAreaData")) {
				ArrayList<RemovedStationAreaData> RemovedStationAreaDataList = new ArrayList<RemovedStationAreaData>();
				RemovedStationAreaDataList = RemovedStationAreaData.parseDataFromJsonReaderArray(reader);
				railwayDBControl.batchDeleteStationAreaData(RemovedStationAreaDataList);
				isSuccess = true;
			} else if (fileName.startsWith("RemovedStationAreaMappingData")) {
				ArrayList<RemovedStationAreaMappingData> RemovedStationAreaMappingDataList = new ArrayList<RemovedStationAreaMappingData>();
				RemovedStationAreaMappingDataList = RemovedStationAreaMappingData.parseDataFromJsonReaderArray(reader);
				railwayDBControl.batchDeleteStationAreaMappingData(RemovedStationAreaMappingDataList);
				isSuccess = true;
			}
			// Updated for every existing file, including unrecognised prefixes, so the next data
			// file compares against this name.
			LastFileName = fileName;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			// Non log
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
	/**
	 * Copies tables from one unpacked SQLite file into the local database. The first letter of the
	 * name picks the set: V holds fares, train, time, date and spec tables; O holds station
	 * spacing; M holds car class and station tables. Each set's local clear call runs before the
	 * update file is opened, so it has already happened if opening or a query throws. A missing
	 * file or any other first letter returns false.
	 */
	private boolean getJSONFromDBFile(String fileName, String Path) {

		boolean isSuccess = false;
		SQLiteDatabase updateDatabase = null;
		try {
			final String fPath = Path + "/" + fileName;
			File f = new File(fPath);

			if (f.exists())
			{
				UtilDebug.Log("DownloadVerifyDataActvity", "DB File Path " + fPath);
				RealRailwayDBControlSingleton railwayDBControl = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();

				// V files: a name ending in "All" passes true to deleteVDBData, any other V name
				// passes false.
				if (fileName.startsWith("V"))
				{				
					boolean all = fileName.endsWith("All");
					railwayDBControl.deleteVDBData(all);
					// Opened read-only; rows are only read from this file and passed as cursors to
					// the batch insert calls.
					updateDatabase = SQLiteDatabase.openDatabase(fPath, null,
								SQLiteDatabase.OPEN_READONLY);
						Cursor cursor = updateDatabase
								.query("TR_DiscountFares",
										new String[] {
												"TrainDate",
												"Train",
												"Type",
												"DiscountRate",
												"FromStation",
												"ToStation",
												"TicketPrice",
												"UpdateTime",
												"CreateTime"}, null, null, null,
										null, null);
						isSuccess = railwayDBControl.batchInsertDiscountFaresByCursor(cursor);
						cursor.close();

						cursor = updateDatabase
								.query("TR_TrainInfo",
										new String[] {
												"TrainID",
												"TrainVersion",
												"CreateTime",
												"Train",
												"CarClass",
												"Route",
												"Line",
												"LineDir",
												"OverNightStn",
												"Cripple",
												"Package",
												"Dinning",
												"Type",
												"Note"}, null, null, null, null,
										null);
						isSuccess = railwayDBControl.batchInsertTrainInfoByCursor(cursor);
						cursor.close();

						cursor = updateDatabase
								.query("TR_TrainTimeInfo",
										new String[] {
												"TrainID",
												"Station",
												"DEPTime",
												"ARRTime",
												"StationOrder",
												"Route",
												"OverNight"}, null, null,
										null, null, null);
						isSuccess = railwayDBControl.batchInsertTrainTimeInfoByCursor(cursor);
						cursor.close();

						cursor = updateDatabase
								.query("TR_TrainDateInfo",
										new String[] {
												"TrainID",
												"TrainDate",
												"Train"}, null, null, null,
										null, null);
						isSuccess = railwayDBControl.batchInsertTrainDateInfoByCursor(cursor);
						cursor.close();

						cursor = updateDatabase
								.query("TR_TrainSpec",
										new String[] {
												"TrainID",
												"SpecID"}, null, null, null, null,
										null);
						isSuccess = railwayDBControl.batchInsertTrainSpecByCursor(cursor);
						cursor.close();
						updateDatabase.close();
						isSuccess = true;
						System.gc();
				} else if (fileName.startsWith("O")) {

					// O files carry only station spacing, so the result here is that single
					// insert's own return value.
					railwayDBControl.deleteODBData();
					updateDatabase = SQLiteDatabase.openDatabase(fPath, null,
								SQLiteDatabase.OPEN_READONLY);
						Cursor cursor = updateDatabase
								.query("TR_StationSpacing",
										new String[] {
												"FromStation",
												"ToStation",
												"LineDir",
												"Distance",
												"CreateTime",
												"TzeChiang",
												"ChuKuang",
												"FuHsing",
												"FastLocal"}, null, null, null,
										null, null);
						isSuccess = railwayDBControl.batchInsertStationSpacingByCursor(cursor);
						cursor.close();
						updateDatabase.close();
						System.gc();
				} else if (fileName.startsWith("M")) {

					// M files copy car class, station area, station and station area mapping
					// tables in that order. As with V, success is set to true once all four copies
					// finish without throwing.
					railwayDBControl.deleteMDBData();
					updateDatabase = SQLiteDatabase.openDatabase(fPath, null,
								SQLiteDatabase.OPEN_READONLY);

						Cursor cursor = updateDatabase
								.query("TR_CarClassInfo",
										new String[] {
												"CarClass",
												"ChineseName",
												"EnglishName",
												"HasDeskSeat",
												"IsExpress",
												"TrainType",
												"FareRate",
												"CreateTime"}, null, null, null,
										null, null);
						isSuccess = railwayDBControl.batchInsertCarClassInfoByCursor(cursor);
						cursor.close();

						cursor = updateDatabase
								.query("TR_StationAreaInfo",
										new String[] {
												"Area",
												"IsSubline",
												"ChineseName",
												"EnglishName",
												"CreateTime",
												"MainStation"}, null, null,
										null, null, null);
						isSuccess = railwayDBControl.batchInsertStationAreaInfoByCursor(cursor);
						cursor.close();

						cursor = updateDatabase
								.query("TR_StationInfo",
										new String[] {
												"Station",
												"BookingCode",
												"ChineseName",
												"EnglishName",
												"CreateTime",
												"Location",
												"Address",
												"EnglishAddress",
												"Phone"}, null, null, null, null,
										null);
						isSuccess = railwayDBControl.batchInsertStationInfoByCursor(cursor);
						cursor.close();

						cursor = updateDatabase
								.query("TR_StationAreaMapping",
										new String[] {
												"Area",
												"Station",
												"StationOrder",
												"CreateTime"}, null, null,
										null, null, null);
						isSuccess = railwayDBControl.batchInsertStationAreaMappingByCursor(cursor);
						cursor.close();
						updateDatabase.close();
						isSuccess = true;
						System.gc();
				}
			}
			
		} catch (SQLiteException e) {
			UtilDebug.Log("DownloadVerifyDataActvity", e.getMessage());
			UtilDebug.Log("DownloadVerifyDataActvity", e.toString());
			UtilDebug.Log("DownloadVerifyDataActvity", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the update database when an exception skipped the close in the branch above.
			if(updateDatabase != null)
				updateDatabase.close();
			System.gc();
		}
		
		return isSuccess;
	}
	
	/**
	 * Writes every non-empty pending list with its batchreplace call, shows "k/total" after each,
	 * and clears it so the next flush does not write the rows again. For example, with station and
	 * train info pending, the counter shows 1/2 and then 2/2. When every list is empty, nothing is
	 * written and the counter is left unchanged.
	 */
	private void verifyDataIntoDB()
	{
		RealRailwayDBControlSingleton railwayDBControl = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
		int ListSize = 0;
		int TotalList = 0;
		// First pass only counts the non-empty lists, so the total is known before any write.
		if(this.rCarClassInfoDataList.size() > 0)
		{
			TotalList = TotalList + 1;
		}
		if(this.rStationInfoDataList.size() > 0)
		{
			TotalList = TotalList + 1;
		}
		if(this.rStationAreaInfoDataList.size() > 0)
		{
			TotalList = TotalList + 1;
		}
		if(this.rStationAreaMappingDataList.size() > 0)
		{
			TotalList = TotalList + 1;
		}
		if(this.rTrainInfoDataList.size() > 0)
		{
			TotalList = TotalList + 1;
		}
		if(this.rTrainTimeInfoDataList.size() > 0)
		{
			TotalList = TotalList + 1;
		}
		if(this.rTrainDateInfoDataList.size() > 0)
		{
			TotalList = TotalList + 1;
		}
		if(this.rStationSpacingDataList.size() > 0)
		{
			TotalList = TotalList + 1;
		}
		if(this.rDiscountFaresDataList.size() > 0)
		{
			TotalList = TotalList + 1;
		}
		if(this.rTrainSpecDataList.size() > 0)
		{
			TotalList = TotalList + 1;
		}
		
		if (this.rCarClassInfoDataList.size() > 0) {
			railwayDBControl.batchreplaceCarClassInfo(this.rCarClassInfoDataList);
			ListSize = ListSize +1;
			String content = String.valueOf(ListSize) + "/" + String.valueOf(TotalList);
        	refreshProgress(content);
			this.rCarClassInfoDataList.clear();
		}
		if (this.rStationInfoDataList.size() > 0) {
			railwayDBControl.batchreplaceStationInfo(this.rStationInfoDataList);
			ListSize = ListSize +1;
			String content = String.valueOf(ListSize) + "/" + String.valueOf(TotalList);
	        refreshProgress(content);
			this.rStationInfoDataList.clear();
		}
		if (this.rStationAreaInfoDataList.size() > 0) {
			railwayDBControl.batchreplaceStationAreaInfo(this.rStationAreaInfoDataList);
			ListSize = ListSize +1;
			String content = String.valueOf(ListSize) + "/" + String.valueOf(TotalList);
        	refreshProgress(content);
			this.rStationAreaInfoDataList.clear();
		}
		if (this.rStationAreaMappingDataList.size() > 0) {
			railwayDBControl.batchreplaceStationAreaMapping(this.rStationAreaMappingDataList);
			ListSize = ListSize +1;
			String content = String.valueOf(ListSize) + "/" + String.valueOf(TotalList);
	        refreshProgress(content);
			this.rStationAreaMappingDataList.clear();
		}
		if (this.rTrainInfoDataList.size() > 0) {
			railwayDBControl.batchreplaceTrainInfo(this.rTrainInfoDataList);
			ListSize = ListSize +1;
			String content = String.valueOf(ListSize) + "/" + String.valueOf(TotalList);
        	refreshProgress(content);
			this.rTrainInfoDataList.clear();
		}
		if (this.rTrainTimeInfoDataList.size() > 0) {
			railwayDBControl.batchreplaceTimeInfo(this.rTrainTimeInfoDataList);
			ListSize = ListSize +1;
			String content = String.valueOf(ListSize) + "/" + String.valueOf(TotalList);
        	refreshProgress(content);
			this.rTrainTimeInfoDataList.clear();
		}
		if (this.rTrainDateInfoDataList.size() > 0) {
			railwayDBControl.batchreplaceTrainDateInfo(this.rTrainDateInfoDataList);
			ListSize = ListSize +1;
			String content = String.valueOf(ListSize) + "/" + String.valueOf(TotalList);
	        refreshProgress(content);
			this.rTrainDateInfoDataList.clear();
		}
		if (this.rStationSpacingDataList.size() > 0) {
			railwayDBControl.batchreplaceStationSpacing(this.rStationSpacingDataList);
			ListSize = ListSize +1;
			String content = String.valueOf(ListSize) + "/" + String.valueOf(TotalList);
        	refreshProgress(content);
			this.rStationSpacingDataList.clear();
		}
		if (this.rDiscountFaresDataList.size() > 0) {
			railwayDBControl.batchreplaceDiscountFaresData(this.rDiscountFaresDataList);
			ListSize = ListSize +1;
			String content = String.valueOf(ListSize) + "/" + String.valueOf(TotalList);
        	refreshProgress(content);
			this.rDiscountFaresDataList.clear();
		}
		if (this.rTrainSpecDataList.size() > 0) {
			railwayDBControl.batchreplaceTrainSpecDataData(this.rTrainSpecDataList);
			ListSize = ListSize +1;
			String content = String.valueOf(ListSize) + "/" + String.valueOf(TotalList);
        	refreshProgress(content);
			this.rTrainSpecDataList.clear();
		}
	}
	
	/**
	 * Stores the new M/O/V dates only when mUpdateSuccess is true and no package failed to download
	 * or unpack. Each date is saved only if the launching intent carried it.
	 */
	private void saveUserInfoUpdateDate()
	{
		if(mUpdateSuccess && !mDownloadFailed)
		{
			if(getIntent().hasExtra(UPDATE_M_DATE))
			{
				WELVEBEXApplication.getUserInfoSingletonInstance().setMDate(getIntent().getStringExtra(UPDATE_M_DATE));
			}
			if(getIntent().hasExtra(UPDATE_O_DATE))
			{
				WELVEBEXApplication.getUserInfoSingletonInstance().setODate(getIntent().getStringExtra(UPDATE_O_DATE));
			}
			if(getIntent().hasExtra(UPDATE_V_DATE))
			{
				WELVEBEXApplication.getUserInfoSingletonInstance().setVDate(getIntent().getStringExtra(UPDATE_V_DATE));
			}
			// The user info is saved once, after all present dates have been set.
			WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
		}
	}
	
	/**
	 * Re-finds the spot views, loads three fade-in and two fade-out animations, and attaches the
	 * listeners that chain them into a loop.
	 */
	private void animationSetting(){
		mSpotLeftImageView = (ImageView) findViewById(R.id.imageViewSpotLeft);
		mSpotRightImageView = (ImageView) findViewById(R.id.imageViewSpotRight);
		mSpotMiddleImageView = (ImageView) findViewById(R.id.imageViewSpotMiddle);

		animFadeInLeft = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		animFadeInMiddle = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		animFadeInRight = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		// The right fade-out is a separate instance from animFadeOut so that only its end triggers
		// the restart; the left and middle spots share animFadeOut.
		animFadeOutRight = AnimationUtils.loadAnimation(this, R.anim.fade_out);

		mAnimFadeInLeftListener = new AnimFadeInLeft();
		mAnimFadeInMiddleListener = new AnimFadeInMiddle();
		mAnimFadeInRightListener = new AnimFadeInRight();
		mAnimFadeOutRightListener = new AnimFadeOutRight();
		addAnimationListener();
	}

	/**
	 * Each fade helper posts to the UI thread, so animation listeners can call it directly. The
	 * null check skips the start if animationSetting has not run.
	 */
	private void fadeInSpotLeftImageViewAnimation() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (animFadeInLeft != null) {
					mSpotLeftImageView.startAnimation(animFadeInLeft);
				}
			}
		});
	}

	private void fadeInSpotMiddleImageViewAnimation() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (animFadeInMiddle != null) {
					mSpotMiddleImageView.startAnimation(animFadeInMiddle);
				}
			}
		});
	}

	private void fadeInSpotRightImageViewAnimation() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (animFadeInRight != null) {
					mSpotRightImageView.startAnimation(animFadeInRight);
				}
			}
		});
	}

	/**
	 * Fades all three spots out together. The left and middle spots run the shared animFadeOut
	 * object, and the right spot runs animFadeOutRight.
	 */
	private void fadeOutSpotImageViewAnimation() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (animFadeOut != null) {
					mSpotLeftImageView.startAnimation(animFadeOut);
					mSpotMiddleImageView.startAnimation(animFadeOut);
				}
				if (animFadeOutRight != null) {
					mSpotRightImageView.startAnimation(animFadeOutRight);
				}
			}
		});
	}

	/**
	 * Loop order: left fade-in ends, middle fades in, right fades in, all three fade out, and the
	 * end of the right fade-out starts the left fade-in again.
	 */
	private class AnimFadeInLeft implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			fadeInSpotMiddleImageViewAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	private class AnimFadeInMiddle implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			fadeInSpotRightImageViewAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	private class AnimFadeInRight implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			fadeOutSpotImageViewAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Detaches every listener so no end event continues the chain, then fades all spots out once,
	 * which ends the loop.
	 */
	private void removeAnimationListener() {
		animFadeInLeft.setAnimationListener(null);
		animFadeInMiddle.setAnimationListener(null);
		animFadeInRight.setAnimationListener(null);
		animFadeOutRight.setAnimationListener(null);

		// skip AnimFadeOut event and to call this fun first
		fadeOutSpotImageViewAnimation();
	}

	/**
	 * Attaches the chain listeners. The shared animFadeOut gets none, so the loop continues only
	 * through the right fade-out.
	 */
	private void addAnimationListener() {
		animFadeInLeft.setAnimationListener(mAnimFadeInLeftListener);
		animFadeInMiddle.setAnimationListener(mAnimFadeInMiddleListener);
		animFadeInRight.setAnimationListener(mAnimFadeInRightListener);
		animFadeOutRight.setAnimationListener(mAnimFadeOutRightListener);
	}

	/**
	 * Closes the loop by restarting the left fade-in when the right spot's fade-out ends.
	 */
	private class AnimFadeOutRight implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			fadeInSpotLeftImageViewAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
}
