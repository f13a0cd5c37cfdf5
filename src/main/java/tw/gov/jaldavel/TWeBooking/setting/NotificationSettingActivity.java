/*
 * Shows five toggle rows backed by boolean flags in the shared user-info singleton: receive
 * messages (a master switch), general sound, general vibration, message sound and message
 * vibration. Each tap flips the matching flag and saves the singleton at once. It then repaints
 * all five check marks from the singleton, so the screen holds no state of its own. Turning the
 * master switch off clears all the sub-flags and the send-location flag. Turning any sub-flag on
 * also forces the master on.
 */
package tw.gov.jaldavel.TWeBooking.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;

/**
 * 通知設定
 * <id - view>
 * RelativeLayoutFirst - mRelativeLayoutReceiveMessage
 * RelativeLayoutSecond - mRelativeLayoutSound
 * RelativeLayoutThird - mRelativeLayoutShake
 * RelativeLayoutFourth - mRelativeLayoutMsgSound
 * RelativeLayoutFifth - mRelativeLayouMsgShake
 * <p>
 * ImageViewFirst - mImageViewReceiveMessage
 * ImageViewSecond - mImageViewSound
 * ImageViewThird - mImageViewShake
 * ImageViewFourth - mImageViewMsgSound
 * ImageViewFifth - mImageViewMsgShake
 */
public class NotificationSettingActivity extends EVERY8DECPBaseActivity {

    private ImageView mTitleLeftIconImageView;

    private TextView mTitleTextView;

    private RelativeLayout mRelativeLayoutReceiveMessage; //接收訊息
    private RelativeLayout mRelativeLayoutSound; //聲音提示(一般)
    private RelativeLayout mRelativeLayoutShake; //震動提示(一般)
    private RelativeLayout mRelativeLayoutMsgSound; //訊息聲音
    private RelativeLayout mRelativeLayouMsgShake; //訊息震動

    /**
     * Check images in the same order as the rows; each shows choose_press when its flag is true
     * and choose otherwise.
     */
    private ImageView mImageViewReceiveMessage;
    private ImageView mImageViewSound;
    private ImageView mImageViewShake;
    private ImageView mImageViewMsgSound;
    private ImageView mImageViewMsgShake;

    /**
     * 設定 Titlebar
     */
    private void setTitlebar() {
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();

        mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);

        mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
    }

    /**
     * 設定 Titlebar Text
     *
     * @param rid string id
     */
    public void setTitleText(int rid) {
        mTitleTextView.setText(getResources().getString(rid));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 顯示 titlebar 自訂義
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // As in the other setting screens, the custom-title request must come before
        // setContentView, and setTitlebar must follow setFeatureInt so the title views exist.
        setContentView(R.layout.activity_notification_setting);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);

        setTitlebar();
        setTitleText(R.string.notification_setting);

        // Ids First to Fifth map to the rows in this order; the click switch uses the same ids, so
        // reordering the layout changes which flag a row toggles.
        mRelativeLayoutReceiveMessage = (RelativeLayout) findViewById(R.id.RelativeLayoutFirst);
        mRelativeLayoutSound = (RelativeLayout) findViewById(R.id.RelativeLayoutSecond);
        mRelativeLayoutShake = (RelativeLayout) findViewById(R.id.RelativeLayoutThird);
        mRelativeLayoutMsgSound = (RelativeLayout) findViewById(R.id.RelativeLayoutFourth);
        mRelativeLayouMsgShake = (RelativeLayout) findViewById(R.id.RelativeLayoutFifth);

        mImageViewReceiveMessage = (ImageView) findViewById(R.id.ImageViewFirst);
        mImageViewSound = (ImageView) findViewById(R.id.ImageViewSecond);
        mImageViewShake = (ImageView) findViewById(R.id.ImageViewThird);
        mImageViewMsgSound = (ImageView) findViewById(R.id.ImageViewFourth);
        mImageViewMsgShake = (ImageView) findViewById(R.id.ImageViewFifth);

        // All five rows share one listener, which dispatches on the clicked view's id.
        mRelativeLayoutReceiveMessage.setOnClickListener(mOnClickListener);
        mRelativeLayoutSound.setOnClickListener(mOnClickListener);
        mRelativeLayoutShake.setOnClickListener(mOnClickListener);
        mRelativeLayoutMsgSound.setOnClickListener(mOnClickListener);
        mRelativeLayouMsgShake.setOnClickListener(mOnClickListener);

        // Paints the initial check marks from the saved flags.
        setCheckBoxClick();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.RelativeLayoutFirst:
                    closeAllorOpenNotification(); //接收訊息(通知設定)
                    break;

                case R.id.RelativeLayoutSecond:
                    notificationSoundEffectsEvent(); //一般聲音提示
                    break;

                case R.id.RelativeLayoutThird:
                    notificationVibrationPromptEvent(); //一般震動提示
                    break;

                case R.id.RelativeLayoutFourth:
                    soundEffectsEvent(); //訊息聲音
                    break;

                case R.id.RelativeLayoutFifth:
                    vibrationPromptEvent(); //訊息震動
                    break;

                default:
                    break;
            }
            // Repaints all five marks after every tap, because one toggle can change several
            // flags; turning the master off, for example, unchecks four other rows.
            setCheckBoxClick();
        }
    };

    /**
     * 關閉或打開所有通知
     */
    private void closeAllorOpenNotification() {
        // Example: with everything on, one tap sets all five flags and send-location to false. A
        // second tap sets only the master back to true, so the four sub-rows stay unchecked until
        // tapped individually.
        if (WELVEBEXApplication.getUserInfoSingletonInstance().isNotification()) {
            WELVEBEXApplication.getUserInfoSingletonInstance().setNotification(false); //接收訊息
            WELVEBEXApplication.getUserInfoSingletonInstance().setNotificationSoundEffects(false); //聲音提示
            WELVEBEXApplication.getUserInfoSingletonInstance().setNotificationVibrationPrompt(false); //震動提示
            WELVEBEXApplication.getUserInfoSingletonInstance().setSoundEffects(false); //訊息聲音
            WELVEBEXApplication.getUserInfoSingletonInstance().setVibrationPrompt(false); //訊息震動
            // Send-location has no row on this screen but is cleared together with the
            // notification flags.
            WELVEBEXApplication.getUserInfoSingletonInstance().setIsSendLocation(false); //定位
        } else {
            WELVEBEXApplication.getUserInfoSingletonInstance().setNotification(true);
        }
        // Saved once after all setters, in either branch.
        WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
    }

    /**
     * 判斷checkbox
     */
    private void setCheckBoxClick() {
        // Reads every flag fresh from the singleton, so it reflects changes made by any handler.
        if (WELVEBEXApplication.getUserInfoSingletonInstance().isNotification()) {
            mImageViewReceiveMessage.setImageResource(R.drawable.choose_press); //接收訊息
        } else {
            mImageViewReceiveMessage.setImageResource(R.drawable.choose);
        }

        if (WELVEBEXApplication.getUserInfoSingletonInstance().isNotificationSoundEffects()) {
            mImageViewSound.setImageResource(R.drawable.choose_press); //聲音提示
        } else {
            mImageViewSound.setImageResource(R.drawable.choose);
        }

        if (WELVEBEXApplication.getUserInfoSingletonInstance().isNotificationVibrationPrompt()) {
            mImageViewShake.setImageResource(R.drawable.choose_press); //震動提示
        } else {
            mImageViewShake.setImageResource(R.drawable.choose);
        }

        if (WELVEBEXApplication.getUserInfoSingletonInstance().isSoundEffects()) {
            mImageViewMsgSound.setImageResource(R.drawable.choose_press); //訊息聲音
        } else {
            mImageViewMsgSound.setImageResource(R.drawable.choose);
        }

        if (WELVEBEXApplication.getUserInfoSingletonInstance().isVibrationPrompt()) {
            mImageViewMsgShake.setImageResource(R.drawable.choose_press); //訊息震動
        } else {
            mImageViewMsgShake.setImageResource(R.drawable.choose);
        }
    }

    /**
     * 接收訊息
     */
    private void notificationEvent() {
        if (WELVEBEXApplication.getUserInfoSingletonInstance().isNotification()) {
            WELVEBEXApplication.getUserInfoSingletonInstance().setNotification(false);
        } else {
            WELVEBEXApplication.getUserInfoSingletonInstance().setNotification(true);
        }
        WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
    }

    /**
     * 聲音提示
     */
    private void notificationSoundEffectsEvent() {
        // Turning general sound on also sets the master to true, so an enabled sub-setting always
        // implies receive messages is on. Turning it off leaves the master untouched, so clearing
        // all four sub-rows still leaves receive messages checked.
        if (WELVEBEXApplication.getUserInfoSingletonInstance().isNotificationSoundEffects()) {
            WELVEBEXApplication.getUserInfoSingletonInstance().setNotificationSoundEffects(false);
        } else {
            WELVEBEXApplication.getUserInfoSingletonInstance().setNotificationSoundEffects(true);
            WELVEBEXApplication.getUserInfoSingletonInstance().setNotification(true);
        }
        WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
    }

    /**
     * 震動提示
     */
    private void notificationVibrationPromptEvent() {
        // Same rule for general vibration: enabling it forces the master on, and disabling it
        // touches only this flag.
        if (WELVEBEXApplication.getUserInfoSingletonInstance().isNotificationVibrationPrompt()) {
            WELVEBEXApplication.getUserInfoSingletonInstance().setNotificationVibrationPrompt(false);
        } else {
            WELVEBEXApplication.getUserInfoSingletonInstance().setNotificationVibrationPrompt(true);
            WELVEBEXApplication.getUserInfoSingletonInstance().setNotification(true);
        }
        WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
    }

    /**
     * 訊息聲音
     */
    private void soundEffectsEvent() {
        // Same rule for message sound; the master flag is written only on the enabling path.
        if (WELVEBEXApplication.getUserInfoSingletonInstance().isSoundEffects()) {
            WELVEBEXApplication.getUserInfoSingletonInstance().setSoundEffects(false);
        } else {
            WELVEBEXApplication.getUserInfoSingletonInstance().setSoundEffects(true);
            WELVEBEXApplication.getUserInfoSingletonInstance().setNotification(true);
        }
        WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
    }

    /**
     * 訊息震動
     */
    private void vibrationPromptEvent() {
        // Same rule for message vibration; each of these handlers saves whether the flag went on
        // or off.
        if (WELVEBEXApplication.getUserInfoSingletonInstance().isVibrationPrompt()) {
            WELVEBEXApplication.getUserInfoSingletonInstance().setVibrationPrompt(false);
        } else {
            WELVEBEXApplication.getUserInfoSingletonInstance().setVibrationPrompt(true);
            WELVEBEXApplication.getUserInfoSingletonInstance().setNotification(true);
        }
        WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
    }

    /**
     * Titlebar 監聽器
     */
    private class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the back icon is handled; flags are already saved per tap, so leaving needs no
            // extra save.
            switch (v.getId()) {
                // 離開此 Activity
                case R.id.titleLeftIconImageView:

                    finish();
                    break;
                default:
                    break;
            }
        }

    }


}
