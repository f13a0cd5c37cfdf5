/*
 * Runs two periodic background rounds, each on its own single-thread executor. Each round ends by
 * broadcasting an action after a delay, but only while the application counts at least one
 * retained activity. In the main round, queueContinuousProcess registers the device token with the
 * account service when the user is registered and the token is not yet registered.
 * arrangeNextProcess then posts ACTION_MAIN_PROCESS after 15 s, or after 3 s while the token is
 * unregistered, and a retain counter lets only one delayed post be pending. In the backup round,
 * continuousBackUpProcess asks whether the backup server is open, resets the server URL when it is
 * reported closed, and grows its delay in 5 s steps up to 64 s.
 */
package tw.gov.jaldavel.TWeBooking.ecp.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.api.AccountService;
import tw.gov.jaldavel.TWeBooking.ecp.api.TakeMessageService;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class MainProcessSingleton {
    private static MainProcessSingleton instance = null;
    /**
     * Static backup delay in milliseconds, shared by every round: reset to 5000 after a successful
     * check, raised by 5000 for each addSleepTime response, and capped at 64000.
     */
    private static int delayTime = 5000;
    private Object mSyncObj = new Object();
    private ExecutorService mMainProcessExecutorService = Executors.newFixedThreadPool(1);
    private ExecutorService mBackupProcessExecutorService = Executors.newFixedThreadPool(1);
    private boolean mSyncContact = false;
    /**
     * Count of main rounds queued or waiting for their delayed broadcast; queueContinuousProcess
     * raises it, and each round lowers it once, either in arrangeNextProcess or in the runnable
     * that method posts.
     */
    private int mProcessRetainCount = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so the
     * delayed broadcasts are sent on that thread.
     */
    private Handler mProcessContinuousHandler = new Handler();

    /**
     * Creates the instance on the first call; the context argument is not used.
     */
    public static MainProcessSingleton getInstance(Context context) {
        if (instance == null) {
            synchronized (MainProcessSingleton.class) {
                if (instance == null) {
                    instance = new MainProcessSingleton(context);
                }
            }
        }
        return instance;
    }

    private MainProcessSingleton(Context context) {
    }

    private void processRetain() {
        synchronized (this) {
            mProcessRetainCount++;
        }
    }

    /**
     * Decrements under the instance lock; the callers in this class ignore the returned count.
     */
    private int processRelease() {
        synchronized (this) {
            mProcessRetainCount--;
        }
        return mProcessRetainCount;
    }

    /**
     * Each call submits one backup check, and calls queue behind each other on the backup
     * executor.
     */
    public void queueBackupContinuousProcess() {
        try {
            mBackupProcessExecutorService.execute(new BackupProcessRunnable());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void continuousBackUpProcess() {
        try {
            int maxDelayTime = 64000;
            // Backoff example: from 5000, three addSleepTime responses give 10000, 15000 and
            // 20000; at 60000, one more gives 64000 because 65000 exceeds the cap.
            if (WELVEBEXApplication.getUserInfoSingletonInstance().isSwitchServer() == true) {
                JsonNode msgNode = TakeMessageService.IsOpenBackupServer();
                if (msgNode != NullNode.instance) {
                    if (msgNode.has("IsSuccess") == true && msgNode.get("IsSuccess").asBoolean(false) == true) {
                        delayTime = 5000;
                        // The URL is reset only when IsOpenBackupServer is present and false; a
                        // response without that field leaves the server URL alone.
                        if (msgNode.has("IsOpenBackupServer") == true && msgNode.get("IsOpenBackupServer").asBoolean(false) == false) {
                            ACUtility.resetServerUrl();

                        }

                    } else if (msgNode != NullNode.instance && msgNode.has("addSleepTime") == true && msgNode.get("addSleepTime").asBoolean(false) == true) {
                        if (delayTime + 5000 <= maxDelayTime) {
                            delayTime += 5000;
                        } else {
                            delayTime = maxDelayTime;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void arrangeBackupNextProcess() {
        try {
            // With no retained activity nothing is posted, so the backup rounds stop; delayTime is
            // read here, at posting time.
            if (WELVEBEXApplication.getActivityReatinCount() > 0) {
                mProcessContinuousHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent("ACTION_BACKUP_PROCESS"));
                    }
                }, delayTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class BackupProcessRunnable implements Runnable {
        @Override
        public void run() {
            try {
                continuousBackUpProcess();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                arrangeBackupNextProcess();
            }
        }
    }

    public void queueContinuousProcess() {
        try {
            // The count is raised before submitting so that a lone round sees exactly 1 in
            // arrangeNextProcess; if execute throws, the release undoes it. The message fetch is
            // submitted second on the same single thread, so it runs after the token round.
            processRetain();
            mMainProcessExecutorService.execute(new MainProcessRunnable());
            mMainProcessExecutorService.execute(new MainProcessGCMRunnable());
        } catch (Exception e) {
            processRelease();
            e.printStackTrace();
        }

    }

    private void arrangeNextProcess() {
        try {
            int sleepTime = 15000;
            if (WELVEBEXApplication.getUserInfoSingletonInstance().isRegisteredDeviceToken() == false) {
                sleepTime = 3000;
            }
            // Posting only at a count of exactly 1 collapses overlapping calls: after two quick
            // calls the count is 2, so the first round only releases, to 1, and the second posts
            // the single delayed broadcast, releasing to 0 when it fires.
            if (WELVEBEXApplication.getActivityReatinCount() > 0 && mProcessRetainCount == 1) {
                mProcessContinuousHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        processRelease();
                        WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent("ACTION_MAIN_PROCESS"));
                    }
                }, sleepTime);
            } else {
                processRelease();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MainProcessGCMRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // Fetches new messages once per queued main round, after the token round has run.
                WELVEBEXApplication.getMessageControlSingletonInstance().getNewMessageProcess();
                MessageControlSingleton.NewMsssageProcessResponse response = MessageControlSingleton.NewMsssageProcessResponse.NewMsssageProcessResponseHasNewMessageWithSound;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class MainProcessRunnable implements Runnable {
        @Override
        public void run() {
            try {
                continuousProcess();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                arrangeNextProcess();
            }
        }
    }

    /**
     * The token is sent only when the user is registered, the auth code is non-empty, the token is
     * not yet registered and a non-empty device token is held.
     */
    private void continuousProcess() {
        UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        if (userInfo.isRegistered() && !ACUtility.isNullOrEmptyString(userInfo.getAuthCode())) {
            if (!userInfo.isRegisteredDeviceToken() && userInfo.getDeviceToken().length() > 0) {
                updateDeviceToken();
            }
        }
    }

    private void updateDeviceToken() {
        try {
            UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
            JsonNode resultNode = AccountService.updateDeviceToken(userInfo.getAuthCode(), userInfo.getUserNo(), userInfo.getDeviceToken());
            // Only a success response marks the token registered and saves it; otherwise the flag
            // stays false, and the next round, scheduled after 3 s, tries again.
            if (resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                userInfo.setRegisteredDeviceToken(true);
                userInfo.saveUserInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
