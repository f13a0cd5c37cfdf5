/*
 * Keeps one app-wide list of rows for the message record screen, built from locally stored message
 * logs plus an optional poster fetched from a service. Two background loaders, one for the logs
 * and one for the poster, each finish by calling arrangementMsgRecordList. That method rebuilds
 * the rows from whatever poster and logs are stored at that moment, swaps in a new list and sends
 * a local broadcast so the screen can reread getMsgRecordDataList. Paging raises the row limit by
 * 25 and reloads from the start, with a loading row shown at the end in the meantime. Boolean
 * flags stop each loader from starting again while it is still running.
 */
package tw.gov.jaldavel.TWeBooking.ecp.cache;

import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.api.PosterService;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgRecordItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.data.PosterData;
import tw.gov.jaldavel.TWeBooking.ecp.data.PublicChannelData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/**
 * Message Record Data Singleton Class.
 */
public class MsgRecordSingleton {
    /******************** Fields ********************/
    private static MsgRecordSingleton instance = null;
    /**
     * Rows added to the query limit on each load-more; it is also the first limit.
     */
    private static final int DEFAULT_ROW_STEP = 25;
    /**
     * Row limit passed to selectAllNewMsgLog; it grows 25, 50, 75 and so on with each load-more,
     * and clearData leaves it as is.
     */
    private int mCurrentMaxRow = DEFAULT_ROW_STEP;
    /**
     * Logs from the latest load, at most mCurrentMaxRow of them; each load replaces the whole list
     * rather than appending to it.
     */
    private ArrayList<NewMsgLogData> mNewMsgLogDataList = new ArrayList<NewMsgLogData>();
    private boolean mMsgRecordLoading = false;
    private boolean mTitlePosterLoading = false;
    /**
     * Set while a load-more is pending; it is cleared in the log loader's finally block, so only
     * one page request runs at a time.
     */
    private boolean mDataLoadMoreing;
    /**
     * Total log count from the database; load-more compares it with the loaded list size to decide
     * whether another page exists.
     */
    private int mNewMsgLogDataTotalCount = 0;
    /**
     * Rows handed to the screen; each rebuild swaps in a new list, while load-more appends the
     * loading row to the current one.
     */
    private ArrayList<MsgRecordItemData> mMsgRecordDataList;
    /**
     * One shared loading row object, used both for the initial list and as the footer during
     * load-more.
     */
    private MsgRecordItemData mLoadingItemData;
    private boolean mHasPosterData;
    /**
     * Set by loadTitlePoster; when mHasPosterData is true, this row is placed first in every
     * rebuild.
     */
    private MsgRecordItemData mPosterItemData;

    /******************** Constructor/Initialization ********************/
    private MsgRecordSingleton(Context context) {
        // The list starts with only the loading row, so the screen has a row to show before any
        // load finishes.
        initDefaultList();
    }

    /**
     * Creates the single instance on first use; synchronized so that concurrent first calls get
     * the same object.
     */
    public synchronized static MsgRecordSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MsgRecordSingleton(context);
        }
        return instance;
    }

    /**
     * Shared by the constructor and clearData, so both reset to a list holding only the loading
     * row.
     */
    private void initDefaultList() {
        mMsgRecordDataList = new ArrayList<MsgRecordItemData>();
        mLoadingItemData = new MsgRecordItemData();
        // Loading item
        mLoadingItemData.setItemType(0);
        mMsgRecordDataList.add(mLoadingItemData);
    }

    /******************** Public Methods ********************/
    public synchronized void loadMsgRecordListInBackground() {
        if (!this.mMsgRecordLoading) {
            this.mMsgRecordLoading = true;
            try {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadMsgRecordList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mMsgRecordLoading = false;
                            mDataLoadMoreing = false;
                        }
                    }
                })).start();
            } catch (Exception e) {
                e.printStackTrace();
                this.mMsgRecordLoading = false;
            }
        }
    }

    /**
     * Example: with 25 logs loaded out of 60, the limit becomes 50, the loading row is appended, a
     * refresh broadcast asks the screen to scroll to the bottom, and all 50 rows are reloaded.
     * When every log is already loaded, nothing is queued.
     */
    public synchronized void loadMoreMsgRecordListInBackground() {
        if (!this.mDataLoadMoreing) {
            this.mDataLoadMoreing = true;
            try {
                // If need to reload data
                if (mNewMsgLogDataList.size() < mNewMsgLogDataTotalCount) {
                    this.mCurrentMaxRow += DEFAULT_ROW_STEP;
                    // Add loading view
                    this.mMsgRecordDataList.add(mLoadingItemData);
                    sendMsgRecordRefreshedNotify(true);
                    this.loadMsgRecordListInBackground();
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.mDataLoadMoreing = false;
            }
        }
    }

    /**
     * Runs on the worker thread. It reads the total count and up to mCurrentMaxRow logs. If a read
     * fails, the count and list that were read before the failure are stored, or zero and an empty
     * list. The rebuild always runs after this.
     */
    private void loadMsgRecordList() {
        ArrayList<NewMsgLogData> tmpMsgLogDataList = new ArrayList<NewMsgLogData>();
        int tmpTotalCount = 0;
        try {
            // Load total count
            tmpTotalCount = WELVEBEXApplication.getDBControlSingletonInstance().selectNewMsgLogCount();
            // Load data
            tmpMsgLogDataList = WELVEBEXApplication.getDBControlSingletonInstance().selectAllNewMsgLog(this.mCurrentMaxRow);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.mNewMsgLogDataList = tmpMsgLogDataList;
            this.mNewMsgLogDataTotalCount = tmpTotalCount;
            this.arrangementMsgRecordList();
        }
    }

    /**
     * Puts the poster row first, then one row per log in stored order. It uses the shared poster
     * and log fields as they stand, so a rebuild from either loader includes the other loader's
     * latest result. The loading row is not added, so a rebuild drops the load-more footer. If an
     * exception stops the loop, the rows built so far are still published and broadcast.
     */
    private void arrangementMsgRecordList() {
        ArrayList<MsgRecordItemData> tmpMsgRecordDataList = new ArrayList<MsgRecordItemData>();
        try {
            ContactsSingleton contactsSingleton = WELVEBEXApplication.getContactsSingletonInstance();
            // Add poster data item
            if (this.mHasPosterData) {
                tmpMsgRecordDataList.add(this.mPosterItemData);
            }
            // Add msg data
            for (NewMsgLogData data : this.mNewMsgLogDataList) {
                MsgRecordItemData tmpItemData = new MsgRecordItemData();
                // Normal message item
                tmpItemData.setItemType(2);
                tmpItemData.setRelativeDate(ACUtility.getRelativeDateString2(data.getCreateTime()));

                // A channel type outside 0 to 3 gives a row with no title or icon, only the date
                // and subtitle.
                switch (data.getChannelType()) {
                    // 1:1 Chat
                    case 0: {
                        tmpItemData.setIconResID(R.drawable.user_pic);
                        // When a contact is found, its nickname and photo are used, and setUrlIcon
                        // marks the icon as a URL rather than a drawable resource.
                        ECPContactData contactData = contactsSingleton.getContactByMobile(data.getMobile());
                        if (contactData != null) {
                            tmpItemData.setTitle(contactData.getNickname());
                            tmpItemData.setIcon(contactData.getPhoto());
                            tmpItemData.setUrlIcon(true);
                        } else {
                            String mobile = data.getMobile();
                            // Remove starting +886
                            if (mobile.startsWith("+8869")) {
                                mobile = "0" + mobile.substring(4);
                                tmpItemData.setTitle(mobile);
                            }
                        }

                        break;
                    }
                    // Group Chat
                    case 1: {
                        tmpItemData.setIconResID(R.drawable.group);
                        StringBuilder titleSB = new StringBuilder();
                        // Split by ";"
                        String[] mobiles = data.getChatRecipients().split(";");
                        for (String mobile : mobiles) {
                            if (titleSB.length() > 0) {
                                // Separator
                                titleSB.append(", ");
                            }
                            // Get contact data and append its nick name to title
                            ECPContactData contactData = contactsSingleton.getContactByMobile(mobile);
                            if (contactData != null) {
                                titleSB.append(contactData.getNickname());
                            } else if (mobile.startsWith("+8869")) {
                                // Remove starting +886
                                mobile = "0" + mobile.substring(4);
                                titleSB.append(mobile);
                            }
                        }
                        tmpItemData.setTitle(titleSB.toString());
                        break;
                    }
                    // IG
                    case 2: {
                        // The interactive group is looked up by channel ID, and its icon file name
                        // is turned into a download URL. If no group is found, the row has no
                        // title.
                        ECPInteractiveGroupData priCHData = contactsSingleton.getInteractiveGroupDataByChannelID(data.getChannelID());
                        if (priCHData != null) {
                            tmpItemData.setTitle(priCHData.getName());
                            tmpItemData.setIcon(ACUtility.getADDownloadUrlPathString(priCHData.getIcon()));
                            tmpItemData.setUrlIcon(true);
                        }

                        break;
                    }
                    // Public Channel
                    case 3: {
                        // The log's mobile field is used as the channel's lookup key, and the SN
                        // line is the channel_code string, a space, then the channel's SN.
                        PublicChannelData tmpData = contactsSingleton.getPublicChannelDataByADNo(data.getMobile());
                        if (tmpData != null) {
                            tmpItemData.setTitle(tmpData.getName());
                            tmpItemData.setIcon(ACUtility.getADDownloadUrlPathString(tmpData.getIconFileName()));
                            tmpItemData.setUrlIcon(true);
                            tmpItemData.setSN(ACUtility.getResourceString(R.string.channel_code) + " " + tmpData.getSN());
                        } else {
                            String mobile = data.getMobile();
                            // Remove starting +886
                            if (mobile.startsWith("+8869")) {
                                mobile = "0" + mobile.substring(4);
                                tmpItemData.setTitle(mobile);
                            }
                        }

                        break;
                    }
                }
                // Every log row carries its subtitle and the original log object, whatever its
                // channel type.
                tmpItemData.setSubTitle(data.getMsgRecordSubTitle());
                tmpItemData.setDataObject(data);
                tmpMsgRecordDataList.add(tmpItemData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The field is replaced by the finished list in one step, and the broadcast is sent
            // even when building failed part way.
            this.mMsgRecordDataList = tmpMsgRecordDataList;
            this.sendMsgRecordRefreshedNotify();
        }
    }

    /**
     * Sends the refresh broadcast without the scroll extra; used after every rebuild.
     */
    private void sendMsgRecordRefreshedNotify() {
        try {
            WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent("ACTION_MSG_RECORD_REFRESHED_NOTIFY"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same action with a scroll-to-bottom extra; only load-more uses it, passing true.
     */
    private void sendMsgRecordRefreshedNotify(boolean scrollToBottom) {
        try {
            Intent tmpIntent = new Intent("ACTION_MSG_RECORD_REFRESHED_NOTIFY");
            tmpIntent.putExtra("DATA_KEY_OF_SCROLL_TO_BOTTOM", scrollToBottom);
            WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(tmpIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the log loader but with its own flag, so the poster and the logs can load at the
     * same time.
     */
    public synchronized void loadTitlePosterInBackground() {
        if (!this.mTitlePosterLoading) {
            this.mTitlePosterLoading = true;
            try {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadTitlePoster();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mTitlePosterLoading = false;
                        }
                    }
                })).start();
            } catch (Exception e) {
                e.printStackTrace();
                this.mTitlePosterLoading = false;
            }
        }
    }

    /**
     * Only the first element of the Data array is used. If IsSuccess is missing or false, Data is
     * missing or not an array, parsing returns null, or an exception is thrown, the poster is
     * cleared. Either way the list is rebuilt afterwards.
     */
    private void loadTitlePoster() {
        boolean tmpHasPosterData = false;
        MsgRecordItemData tmpPosterItemData = null;
        try {
            JsonNode resultNode = PosterService.getTheTalkingPageTopPoster();
            // asBoolean(false) treats a missing or non-boolean value as a failed result.
            if (resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false) && resultNode.has("Data")) {
                JsonNode dataNode = resultNode.get("Data");
                if (dataNode.isArray()) {
                    Iterator<JsonNode> elements = dataNode.elements();
                    if (elements.hasNext()) {
                        PosterData posterData = PosterData.parseDataFromJsonNode(elements.next());
                        if (posterData != null) {
                            tmpPosterItemData = new MsgRecordItemData();
                            // Poster item
                            tmpPosterItemData.setItemType(1);
                            tmpPosterItemData.setIcon(ACUtility.getADDownloadUrlPathString(posterData.getIcon()));
                            tmpPosterItemData.setUrlIcon(true);
                            tmpPosterItemData.setDataObject(posterData);

                            tmpHasPosterData = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.mHasPosterData = tmpHasPosterData;
            this.mPosterItemData = tmpPosterItemData;
            this.arrangementMsgRecordList();
        }
    }

    /**
     * Returns the current list object; a later rebuild swaps in a new list rather than changing
     * this one.
     */
    public ArrayList<MsgRecordItemData> getMsgRecordDataList() {
        return mMsgRecordDataList;
    }

    /**
     * Resets the logs, count and two loading flags, and sets the list back to the single loading
     * row. The poster fields, row limit and load-more flag are not touched, and no broadcast is
     * sent.
     */
    public void clearData() {
        // Reset variable
        this.mNewMsgLogDataList = new ArrayList<NewMsgLogData>();
        this.mMsgRecordLoading = false;
        this.mTitlePosterLoading = false;
        this.mNewMsgLogDataTotalCount = 0;

        this.initDefaultList();
    }
}
