/*
 * Rebuilds the local railway database from server zip files while an animated three-dot indicator
 * plays. onCreate wires the views, starts the dot animation chain and runs synchronize on a new
 * thread. synchronize clears the temp folder, downloads and unpacks the zip named by the intent's
 * DownloadData, and loads each extracted JSON file into the database according to its file-name
 * prefix. It then requests a second zip for train IDs that have date rows but no time rows.
 * Progress text reaches the UI through runOnUiThread, fed by synchronize and by local broadcasts
 * received only between onResume and onPause. A completed run saves the date stamp and sync time
 * and finishes the screen, while a failed download or unpack shows a retry dialog.
 */
package tw.gov.jaldavel.TWeBooking.train.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.Gson;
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
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.dialog.SynchronizeFailDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;
import tw.gov.jaldavel.TWeBooking.main.data.DownloadData;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.DiscountFaresData;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaMapping;
import tw.gov.jaldavel.TWeBooking.train.data.StationInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationSpacing;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDateInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

/**
 * Held in portrait with Back disabled, so the screen leaves only through its own finish() calls,
 * such as after a completed sync or on choice 0 in the fail dialog.
 */
public class TCVerifyWithServerActivity extends EVERY8DECPBaseActivity {

    public static final String WELVEBEX_TC_SMS_SENT = "WELVEBEX_TC_SMS_SENT";
    private VerifyAsyncTask    mVerifyAsyncTask;

    private AnimFadeInLeft           mAnimFadeInLeftListener;
    private Animation                animFadeInLeft;
    private AnimFadeInMiddle         mAnimFadeInMiddleListener;
    private Animation                animFadeInMiddle;
    private AnimFadeInRight          mAnimFadeInRightListener;
    private Animation                animFadeInRight;
    private AnimFadeOutRight         mAnimFadeOutRightListener;
    private Animation                animFadeOut;
    private Animation                animFadeOutRight;

    private String                   mDescription;

    private ImageView                mSpotLeftImageView;
    private ImageView                mSpotMiddleImageView;
    private ImageView                mSpotRightImageView;

    private TextView                 mTextViewDownloadTitle;
    private TextView                 mTextViewDownloadContent;

    /**
     * True from onPause until the next onResume. The fail dialog reads it so that no dialog is
     * shown on a paused screen.
     */
    private boolean                  mIsFinishActivity;

    private SynchronizeFailDialog    mSynchronizeFailDialog;

    /**
     * Feed the download percentage and the decompress text into the progress line. They are
     * registered with the local broadcast manager in onResume and unregistered in onPause, so
     * updates sent while the screen is paused are not shown.
     */
    ZipDownloadBroadcastReceiver     mZipDownloadBroadcastReceiver;
    ZipDecompressBroadcastReceiver   mZipDecompressBroadcastReceiver;

    /**
     * Order matters here: views and receivers exist before animationSetting attaches the
     * listeners, and the first fade-in starts the looping dot chain. The sync thread starts last
     * because it immediately posts text into mTextViewDownloadTitle.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_activity_register_verify_server);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mSpotMiddleImageView = (ImageView) findViewById(R.id.imageViewSpotMiddle);
        mSpotLeftImageView = (ImageView) findViewById(R.id.imageViewSpotLeft);
        mSpotRightImageView = (ImageView) findViewById(R.id.imageViewSpotRight);

        mTextViewDownloadTitle = (TextView) findViewById(R.id.TextViewDownloadTitle);
        mTextViewDownloadContent = (TextView) findViewById(R.id.TextViewDownloadContent);

        mVerifyAsyncTask = new VerifyAsyncTask();

        mDescription = getString(R.string.tc_sychronizing_fail_and_again);

        mZipDownloadBroadcastReceiver = new ZipDownloadBroadcastReceiver();
        mZipDecompressBroadcastReceiver = new ZipDecompressBroadcastReceiver();

        animationSetting();
        fadeInSpotLeftImageViewAnimation();

        synchronizeOnBackGroundThread();
    }

    /**
     * Runs on a worker thread and blocks on network and file I/O, updating the title before each
     * stage. Only a failed first download or a failed decompress counts as failure. Per-file parse
     * errors inside getJSONFromFile are printed and the loop carries on, and the follow-up
     * download for missing train IDs reports no result.
     */
    private void synchronize() {

        // The launching intent must supply this DownloadData; its URL and file name drive the
        // first download.
        DownloadData downloadData = (DownloadData)getIntent().getParcelableExtra("KEY_OF_DOWNLOAD");

        String url = downloadData.getFileURL();
        String path = ACUtility.getTempPath().getAbsolutePath();
        String name = downloadData.getFileName();

        boolean isSyncSuccess = true;

        // Empties the temp folder first by deleting each direct entry and then the folder itself.
        // After decompressing, readFile therefore lists this run's files rather than leftovers
        // from an earlier or retried run.
        File fileDir = new File(path + "/");
        if(fileDir.exists() && fileDir.isDirectory()){
            String[] children = fileDir.list();

            for (int i = 0; i < children.length; i++) {
                new File(fileDir, children[i]).delete();
            }

            fileDir.delete();
        }

        refreshProgressTitle(getString(R.string.downloading));
        if(ACUtility.downloadZip(url, path, name)){

            refreshProgressTitle(getString(R.string.decompressing));
            if(ACUtility.decompressZip(path, name)){

                // Removes the zip once it is unpacked, so the listing below holds only the
                // extracted JSON files.
                new File(fileDir, name).delete();

                refreshProgressTitle(getString(R.string.processing));
                String[] fileNameList = ACUtility.readFile(path);

                // Reverses the array in place by swapping mirrored pairs over the first half. For
                // five names a,b,c,d,e, i=0 swaps a and e, i=1 swaps b and d, and c stays, giving
                // e,d,c,b,a. Files are therefore loaded in the opposite order to readFile's
                // listing.
                for(int i = 0; i < fileNameList.length / 2; i++){
                    String temp = fileNameList[i];
                    fileNameList[i] = fileNameList[fileNameList.length - (i + 1)];
                    fileNameList[fileNameList.length - (i + 1)] = temp;
                }

                Runtime rt = Runtime.getRuntime();
                for (int i = 0; i < fileNameList.length; i++){
                    // Each file is deleted right after its load attempt, whatever its prefix, so
                    // files that match no known prefix are discarded as well.
                    getJSONFromFile(fileNameList[i], path);

                    new File(fileDir, fileNameList[i]).delete();

                    // The counter is written after each file using the zero-based index, so for
                    // three files the line reads 0/3, 1/3, 2/3 and never 3/3.
                    String content = String.valueOf(i) + "/" + String.valueOf(fileNameList.length);
                    refreshProgress(content);
                }

                RealRailwayDBControlSingleton railwayDBControl = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
                // Runs after every file is loaded, so the distinct-ID queries below see the tables
                // as this deletion leaves them.
                railwayDBControl.deleteTimeInfoDateByDate(ACUtility.getNowDateyyyyMMdd());

                List<String> TrainDateIDList = new ArrayList<String>();
                List<String> TrainTimeIDList = new ArrayList<String>();
                TrainDateIDList = railwayDBControl.SelectDistinctFromTrainDateInfo();
                TrainTimeIDList = railwayDBControl.SelectDistinctFromTrainTimeInfo();

                // Collects train IDs that are present in the date table but absent from the time
                // table, checking each one with List.contains. For date IDs 101, 102, 103 and time
                // IDs 101, 103, the list becomes 102 only.
                List<String> tmpMissTrainIDList = new ArrayList<String>();
                for (String TrainID : TrainDateIDList)
                {
                    if (!(TrainTimeIDList.contains(TrainID)))
                    {
                        tmpMissTrainIDList.add(TrainID);
                    }
                }

                // Only a non-empty list triggers the second request. It runs on this same worker
                // thread, so the steps below wait for it to finish.
                if (tmpMissTrainIDList.size() > 0)
                {
                    downloadZipFileProcess(tmpMissTrainIDList);
                }

                /* Save / Refresh DateStamp */
                WELVEBEXApplication.getUserInfoSingletonInstance().setTCDateStamp(downloadData.getDateStamp());
                /* Save previous sync time */
                WELVEBEXApplication.getUserInfoSingletonInstance().setPreviousSyncTimeStamp(ACUtility.getNowTimeMilliseconds());
                /* Save User Info */
                WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
                /* refresh TCInfo initial state */
                WELVEBEXApplication.getTrTCInformationSingleton().init();
                // Closes the screen after the stamps above are saved. They are saved whether or
                // not downloadZipFileProcess loaded anything, since that method returns no result.
                finish();

            }else{
                isSyncSuccess = false;
            }
        }else{
            isSyncSuccess = false;
        }

        // The dialog has to be built on the UI thread, so this helper posts it there instead of
        // creating it on the worker thread.
        if(!isSyncSuccess){
            showSynchronizeFailDialogOnMainThread();
        }
    }

    /**
     * Asks the train service for a zip holding data for the given train IDs, then downloads,
     * unpacks and loads it the way the main sync does. Only TrainTimeInfo and TrainInfo files are
     * recognised. Any failed step returns silently, and nothing from that step onward is loaded.
     */
    private void downloadZipFileProcess(List<String> tmpMissTrainIDList) {

        // Serialised as a JSON array string, for example ["102","105"] for two IDs.
        JSONArray mJSONArray = new JSONArray(tmpMissTrainIDList);
        String TrainIDstring = mJSONArray.toString();

        JsonNode resultNode = TRTrainService.getTrainTimeTableForZipFile(TrainIDstring);
        String IsSuccess = "IsSuccess";
        Boolean blSuccess = false;
        // A missing IsSuccess key keeps blSuccess false, and asBoolean falls back to false for any
        // value it cannot convert, so in both cases the download is skipped.
        if (resultNode.has(IsSuccess)) {
            blSuccess = resultNode.get(IsSuccess).asBoolean(false);
        }

        if (blSuccess) {

            // Each response field is copied only if it is present. An absent FileName or FileURL
            // leaves that DownloadData field unset before the download below uses it.
            DownloadData tmpDownloadData = new DownloadData();

            String FileName = "FileName";
            if (resultNode.has(FileName))
            {
                tmpDownloadData.setFileName(resultNode.get(FileName).asText());
            }

            String FileURL = "FileURL";
            if (resultNode.has(FileURL))
            {
                tmpDownloadData.setFileURL(resultNode.get(FileURL).asText());
            }

            String FileSize = "FileSize";
            if (resultNode.has(FileSize))
            {
                tmpDownloadData.setFileSize(resultNode.get(FileSize).asText());
            }

            String DateStamp = "DateStamp";
            if (resultNode.has(DateStamp))
            {
                tmpDownloadData.setDateStamp(resultNode.get(DateStamp).asText());
            }
            // Uses the same temp folder as the main sync. By this point the main loop has already
            // deleted the first zip and each file it loaded.
            tmpDownloadData.setFilePath(ACUtility.getTempPath().getAbsolutePath());

            String url_ = tmpDownloadData.getFileURL();
            String path_ = tmpDownloadData.getFilePath();
            String name_ = tmpDownloadData.getFileName();
            File fileDir = new File(path_);

            if (ACUtility.downloadZip(url_, path_, name_)) {

                if (ACUtility.decompressZip(path_, name_)) {

                    new File(fileDir, name_).delete();

                    // Listed and reversed the same way as in synchronize, so these files are also
                    // processed in reverse listing order.
                    String[] ZipfileNameList = ACUtility.readFile(path_);

                    for (int i = 0; i < ZipfileNameList.length / 2; i++) {
                        String temp = ZipfileNameList[i];
                        ZipfileNameList[i] = ZipfileNameList[ZipfileNameList.length - (i + 1)];
                        ZipfileNameList[ZipfileNameList.length - (i + 1)] = temp;
                    }

                    for (int i = 0; i < ZipfileNameList.length; i++) {
                        getJSONFromFileForReQueryZip(ZipfileNameList[i], path_);
                        new File(fileDir, ZipfileNameList[i]).delete();

                        // Uses the same zero-based counter as the main loop and overwrites that
                        // loop's last value in the progress line.
                        String content = String.valueOf(i) + "/" + String.valueOf(ZipfileNameList.length);
                        refreshProgress(content);
                    }
                }
            }
        }
    }

    /**
     * Builds and shows the retry dialog on the UI thread, because synchronize calls this from its
     * worker thread.
     */
    private void showSynchronizeFailDialogOnMainThread() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Choice 0 resets the TC information and closes the screen. Choice 1 runs
                // synchronize again, on a background thread. Any other value
                // does nothing.
                SynchronizeFailDialog synchronizeFailDialog = new SynchronizeFailDialog(TCVerifyWithServerActivity.this, getString(R.string.tc_sychronizing_fail_and_again),
                        new SynchronizeFailDialog.DialogListener() {
                            @Override
                            public void onSendInfo(int which) {
                                switch (which) {

                                    case 0: {
                                        WELVEBEXApplication.getTrTCInformationSingleton().init();
                                        finish();
                                    }
                                    break;

                                    case 1: {
                                        synchronizeOnBackGroundThread();
                                    }
                                    break;

                                    default: {
                                    }
                                    break;
                                }
                            }
                        });

                // Skipped between onPause and onResume, so no dialog window is attached to a
                // screen that is not in the foreground.
                if (!mIsFinishActivity) {
                    if (!synchronizeFailDialog.isShowing()) {
                        synchronizeFailDialog.show();
                    }
                }
            }
        });
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    private class VerifyAsyncTask extends AsyncTask<Object, Object, Object>
    {
        private boolean mVerifySuccess = false;
        private String  mDescription   = "";

        VerifyAsyncTask()
        {
        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected Object doInBackground(final Object... params)
        {

            return null;
        }

        @Override
        protected void onPostExecute(final Object result)
        {
            removeAnimationListener();
            if (mVerifySuccess)
            {
                goToNextActivity();
            }
            else
            {
                execute();
            }
        }

    }

    /**
     * Starts SlideMenuActivity with FLAG_ACTIVITY_CLEAR_TOP, which reuses an existing instance in
     * the task and removes the activities above it, then finishes this activity.
     */
    private void goToNextActivity()
    {
        Intent intent = new Intent(TCVerifyWithServerActivity.this, SlideMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Loads a separate Animation for each step so each one can carry its own listener. The three
     * fade-ins each hand off to the next dot. The left and middle fade-outs share animFadeOut,
     * which has no listener, and only animFadeOutRight restarts the cycle. The spot views are
     * looked up again here and resolve to the same views as in onCreate.
     */
    private void animationSetting()
    {
        mSpotLeftImageView = (ImageView) findViewById(R.id.imageViewSpotLeft);
        mSpotRightImageView = (ImageView) findViewById(R.id.imageViewSpotRight);
        mSpotMiddleImageView = (ImageView) findViewById(R.id.imageViewSpotMiddle);

        animFadeInLeft = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animFadeInMiddle = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animFadeInRight = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        animFadeOutRight = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        mAnimFadeInLeftListener = new AnimFadeInLeft();
        mAnimFadeInMiddleListener = new AnimFadeInMiddle();
        mAnimFadeInRightListener = new AnimFadeInRight();
        mAnimFadeOutRightListener = new AnimFadeOutRight();

        addAnimationListener();
    }

    /**
     * Starts the cycle: left fade-in, then middle, then right, then all three fade out, and the
     * end of the right fade-out starts the left fade-in again. The work is posted to the UI thread
     * because the listeners call these helpers, and the null check covers an animation that is not
     * loaded yet.
     */
    private void fadeInSpotLeftImageViewAnimation()
    {
        runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                if (TCVerifyWithServerActivity.this.animFadeInLeft != null)
                {
                    mSpotLeftImageView.startAnimation(animFadeInLeft);
                }
            }
        });
    }

    private void fadeInSpotMiddleImageViewAnimation()
    {
        runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                if (TCVerifyWithServerActivity.this.animFadeInMiddle != null)
                {
                    mSpotMiddleImageView.startAnimation(animFadeInMiddle);
                }
            }
        });
    }

    private void fadeInSpotRightImageViewAnimation()
    {
        runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                if (TCVerifyWithServerActivity.this.animFadeInRight != null)
                {
                    mSpotRightImageView.startAnimation(animFadeInRight);
                }
            }
        });
    }

    /**
     * Fades all three dots together. The left and middle views share one animation object, while
     * the right view gets its own so that its end listener fires once per cycle.
     */
    private void fadeOutSpotImageViewAnimation()
    {
        runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                if (TCVerifyWithServerActivity.this.animFadeOut != null)
                {
                    mSpotLeftImageView.startAnimation(animFadeOut);
                    mSpotMiddleImageView.startAnimation(animFadeOut);
                }

                if (TCVerifyWithServerActivity.this.animFadeOutRight != null)
                {
                    mSpotRightImageView.startAnimation(animFadeOutRight);
                }
            }
        });
    }

    /**
     * Detaches every chaining listener before the final fade-out, so the cycle stops after that
     * fade-out instead of restarting. This must run after animationSetting, because it uses the
     * animations without a null check.
     */
    private void removeAnimationListener()
    {
        animFadeInLeft.setAnimationListener(null);
        animFadeInMiddle.setAnimationListener(null);
        animFadeInRight.setAnimationListener(null);
        animFadeOutRight.setAnimationListener(null);

        fadeOutSpotImageViewAnimation();
    }

    /**
     * Links the chain of steps, and removeAnimationListener undoes exactly these four links.
     */
    private void addAnimationListener()
    {
        animFadeInLeft.setAnimationListener(mAnimFadeInLeftListener);
        animFadeInMiddle.setAnimationListener(mAnimFadeInMiddleListener);
        animFadeInRight.setAnimationListener(mAnimFadeInRightListener);
        animFadeOutRight.setAnimationListener(mAnimFadeOutRightListener);
    }

    /**
     * Each listener class acts only in onAnimationEnd, where it starts the next step. Together
     * they form the loop left, middle, right, fade-out, then left again.
     */
    private class AnimFadeInLeft implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            fadeInSpotMiddleImageViewAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    }

    /**
     * Hands the chain from the middle dot to the right dot.
     */
    private class AnimFadeInMiddle implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation)
        {
            // Do nothing
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            fadeInSpotRightImageViewAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    }

    /**
     * Ends a fade-in pass by fading out all three dots.
     */
    private class AnimFadeInRight implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation)
        {
            // Do nothing
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            fadeOutSpotImageViewAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    }

    /**
     * Closes the loop by restarting the left fade-in once the right dot has faded out.
     */
    private class AnimFadeOutRight implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation)
        {
            // Do nothing
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            fadeInSpotLeftImageViewAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    }

    /**
     * Loads one extracted file from the follow-up zip, parsing only names that start with
     * TrainTimeInfo or TrainInfo. Other names are ignored here, and the caller deletes them
     * anyway. Each parsed list replaces the matching rows through the railway database singleton.
     */
    private void getJSONFromFileForReQueryZip(String fileName , String Path) {
        File filePath = new File(Path + "/" + fileName);
        if(filePath.exists()){
            JsonReader reader = null;
            try {
                InputStream is = new java.io.BufferedInputStream(new FileInputStream(filePath));
                reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            RealRailwayDBControlSingleton railwayDBControl = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();

            // Neither prefix is a prefix of the other, so a name can match at most one branch and
            // the branch order does not change the outcome.
            if(fileName.startsWith("TrainTimeInfo"))
            {
                List<TrainTimeInfo> trainTimeInfoList = null;

                try {
                    trainTimeInfoList = TrainTimeInfo.parseDataFromJsonReaderArray(reader);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                railwayDBControl.replaceMutipleTrainTimeInfo(trainTimeInfoList);
            }
            else if(fileName.startsWith("TrainInfo"))
            {
                List<TrainInfo> trainInfoList = null;

                try {
                    trainInfoList = TrainInfo.parseDataFromJsonReaderArray(reader);
                    // The parsed train list is reversed before it is written, matching
                    // getJSONFromFile's handling of TrainInfoData.
                    Collections.reverse(trainInfoList);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                railwayDBControl.replaceMutipleTrainInfo(trainInfoList);
            }
        }
    }

    /**
     * Loads one extracted file from the main zip by streaming it as UTF-8 through a Gson
     * JsonReader, choosing the parser and the replace call from the file-name prefix. A missing
     * file is skipped, and a name that matches no prefix reaches no parser.
     */
    private void getJSONFromFile(String fileName , String Path) {
        File filePath = new File(Path + "/" + fileName);
        if(filePath.exists()){
            JsonReader reader = null;
            try {
                InputStream is = new java.io.BufferedInputStream(new FileInputStream(filePath));
                reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Gson gson = new Gson();

            RealRailwayDBControlSingleton railwayDBControl = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();

            // None of these prefixes is a prefix of another, so each name reaches at most one
            // branch. For example, StationAreaMappingData fails the StationAreaData test at its
            // twelfth character.
            if(fileName.startsWith("CarClassData")){

                List<CarClassInfo> carClassList = null;

                try {
                    carClassList = CarClassInfo.parseDataFromJsonReaderArray(reader);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                railwayDBControl.replaceMutipleCarClassInfo(carClassList);

            }else if(fileName.startsWith("StationData")){

                List<StationInfo> stationInfoList = null;
                try {
                    stationInfoList = StationInfo.parseDataFromJsonReaderArray(reader);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                railwayDBControl.replaceMutipleStationInfo(stationInfoList);


            }else if(fileName.startsWith("StationAreaData")){

                List<StationAreaInfo> stationAreaInfoList = null;
                try {
                    stationAreaInfoList = StationAreaInfo.parseDataFromJsonReaderArray(reader);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                railwayDBControl.replaceMutipleStationAreaInfo(stationAreaInfoList);

            }else if(fileName.startsWith("StationAreaMappingData")){

                List<StationAreaMapping> stationAreaMappingList = null;
                try {
                    stationAreaMappingList = StationAreaMapping.parseDataFromJsonReaderArray(reader);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                railwayDBControl.replaceMutipleStationAreaMapping(stationAreaMappingList);

            }else if(fileName.startsWith("TrainInfoData")){

                List<TrainInfo> trainInfoList = null;
                try {
                    trainInfoList = TrainInfo.parseDataFromJsonReaderArray(reader);
                    // Reversed after parsing, so the rows are written in the opposite order to the
                    // file's array.
                    Collections.reverse(trainInfoList);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                railwayDBControl.replaceMutipleTrainInfo(trainInfoList);

            }else if(fileName.startsWith("TrainTimeInfoData")){

                List<TrainTimeInfo> trainTimeInfoList = null;
                try {
                    trainTimeInfoList = TrainTimeInfo.parseDataFromJsonReaderArray(reader);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                railwayDBControl.replaceMutipleTrainTimeInfo(trainTimeInfoList);

            }else if(fileName.startsWith("TrainDateInfoData")){

                List<TrainDateInfo> trainDateInfoList = null;
                try {
                    trainDateInfoList = TrainDateInfo.parseDataFromJsonReaderArray(reader);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                railwayDBControl.replaceMutipleTrainDateInfo(trainDateInfoList);


            }else if(fileName.startsWith("StationSpacingData")){

                List<StationSpacing> stationSpacingList = null;
                try {
                    stationSpacingList = StationSpacing.parseDataFromJsonReaderArray(reader);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                railwayDBControl.replaceMutipleStationSpacing(stationSpacingList);

		}else if(fileName.startsWith("DiscountFares")){

			List<DiscountFaresData> discountFaresData = null;
			try {
				discountFaresData = DiscountFaresData.parseDataFromJsonReaderArray(reader);
			} catch (IOException e) {
				e.printStackTrace();
			}

			railwayDBControl.replaceMutipleDiscountFares(discountFaresData);

		}
        }
    }

    /**
     * Starts a fresh thread on every call, including each retry from the fail dialog, so that
     * synchronize's blocking network and file work never runs on the UI thread.
     */
    private void synchronizeOnBackGroundThread()
    {
        try {

            Thread t = new Thread(new Runnable(){
                public void run()
                {
                    synchronize();
                }
            });

            t.start();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread because synchronize calls this from its worker thread, and text views
     * may only be changed on the UI thread.
     */
    private void refreshProgressTitle(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextViewDownloadTitle.setText(content);
            }
        });
    }

    /**
     * Shared by both sync loops and both receivers for the second progress line; whichever call is
     * posted last is the text that stays.
     */
    private void refreshProgress(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextViewDownloadContent.setText(content);
            }
        });
    }

    private class ZipDownloadBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(final Context context, final Intent intent) {

            // A missing extra reads as 0. The float is truncated rather than rounded, so 42.9 is
            // shown as 42%.
            float progress = intent.getFloatExtra("SYNC_ZIP_FILE_DOWNLOAD_PROGRESS", 0);
            String content = String.valueOf((int)progress) + "%";
            refreshProgress(content);

        }
    }

    private class ZipDecompressBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(final Context context, final Intent intent) {

            // The text is shown exactly as sent, and a missing extra passes null to
            // refreshProgress.
            String content = intent.getStringExtra("ZIP_FILE_DECOMPRESS_CONTENT");
            refreshProgress(content);
        }
    }

    /**
     * Registers both receivers for local broadcasts with the actions SYNC_ZIP_FILE_DOWNLOAD and
     * ZIP_FILE_DECOMPRESS; they stay registered until onPause.
     */
    protected void onResume()
    {
        super.onResume();
        mIsFinishActivity = false;

        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mZipDownloadBroadcastReceiver, new IntentFilter("SYNC_ZIP_FILE_DOWNLOAD"));
        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mZipDecompressBroadcastReceiver, new IntentFilter("ZIP_FILE_DECOMPRESS"));
    }

    /**
     * Pairs with onResume, so each registerReceiver there is matched by an unregister here. The
     * sync thread keeps running while the screen is paused.
     */
    protected void onPause()
    {
        super.onPause();
        mIsFinishActivity = true;

        WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mZipDownloadBroadcastReceiver);
        WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mZipDecompressBroadcastReceiver);
    }

    /**
     * For the Back key it returns false without calling super.onKeyDown, so the activity's default
     * Back handling is never reached and Back cannot abandon the sync.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        /** 關閉返回鍵 */
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {

            // 使返回鍵失效

            return false;

        }
        // Every other key keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
