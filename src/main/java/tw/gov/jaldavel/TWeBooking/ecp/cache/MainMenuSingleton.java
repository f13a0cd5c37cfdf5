package tw.gov.jaldavel.TWeBooking.ecp.cache;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;

/**
 * Main Menu Data Singleton Class: the unread counts of the conversation list, per interactive
 * group (ChannelType 2, keyed by ChannelID) and in total for public channels (ChannelType 3), and
 * the ADNo list of the public channels subscribed while the app runs.
 */
public class MainMenuSingleton {
    /******************** Fields ********************/
    private static MainMenuSingleton instance = null;
    private HashMap<String, Integer> mUnreadCountDictionary = new HashMap<String, Integer>(); // <ChannelID, UnreadCount>
    private int mTotalUnreadCountForPublicChannel = 0;
    private ArrayList<String> mSubscribedPublicChannelADNoArray = new ArrayList<String>();
    private boolean mUnreadCountLoading = false;

    /******************** Constructor/Initialization ********************/
    private MainMenuSingleton(Context context) {
    }

    public synchronized static MainMenuSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MainMenuSingleton(context);
        }
        return instance;
    }

    /******************** Public Methods ********************/
    /**
     * While a load is running, a second request is dropped; ACTION_MAIN_MENU_REFRESHED_NOTIFY is
     * sent when the counts are ready.
     */
    public synchronized void loadUnreadCountDictionaryInBackground() {
        if (!this.mUnreadCountLoading) {
            this.mUnreadCountLoading = true;
            try {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadUnreadCountDictionary();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mUnreadCountLoading = false;
                        }
                    }
                })).start();
            } catch (Exception e) {
                e.printStackTrace();
                this.mUnreadCountLoading = false;
            }
        }
    }

    private void loadUnreadCountDictionary() {
        HashMap<String, Integer> tmpUnreadCountDictionary = new HashMap<String, Integer>();
        int tmpTotalUnreadCountForPublicChannel = 0;
        try {
            for (NewMsgLogData data : WELVEBEXApplication.getDBControlSingletonInstance().selectAllUnreadNewMsgLog()) {
                switch (data.getChannelType()) {
                    // IG
                    case 2:
                        tmpUnreadCountDictionary.put(data.getChannelID(), data.getUnreadCount());
                        break;
                    // Public Channel
                    case 3:
                        tmpTotalUnreadCountForPublicChannel += data.getUnreadCount();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.mUnreadCountDictionary = tmpUnreadCountDictionary;
            this.mTotalUnreadCountForPublicChannel = tmpTotalUnreadCountForPublicChannel;
            this.sendMainMenuRefreshedNotify();
        }
    }

    private void sendMainMenuRefreshedNotify() {
        try {
            WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent("ACTION_MAIN_MENU_REFRESHED_NOTIFY"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, Integer> getUnreadCountDictionary() {
        return mUnreadCountDictionary;
    }

    public int getTotalUnreadCountForPublicChannel() {
        return mTotalUnreadCountForPublicChannel;
    }

    public ArrayList<String> getSubscribedPublicChannelADNoArray() {
        return mSubscribedPublicChannelADNoArray;
    }

    public void clearData() {
        this.mUnreadCountDictionary = new HashMap<String, Integer>();
        this.mTotalUnreadCountForPublicChannel = 0;
        this.mSubscribedPublicChannelADNoArray = new ArrayList<String>();
        this.mUnreadCountLoading = false;
    }
}
