/*
 * Shows two rows, Traditional Chinese (Taiwan) and English, and marks the one that matches the
 * current locale. Tapping a row only opens a confirm dialog. On OK, the chosen locale becomes the
 * default Locale and is written into the application context's resource configuration. It is also
 * stored as "zh" or "en" in the shared user-info singleton and saved. The activity then finishes
 * and restarts the package's launch activity as a fresh task. setCheckBoxClick computes the check
 * marks from LanguageUtility.getLocale(), both at creation and again during the restart.
 */
package tw.gov.jaldavel.TWeBooking.setting;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

/**
 * 語言設定
 * <id - view>
 * RelativeLayoutFirst - mRelativeLayoutTradChinese
 * RelativeLayoutSecond - mRelativeLayoutEnglish
 * ImageViewFirst - mImageViewTradChinese
 * ImageViewSecond - mImageViewEnglish
 */
public class LanguageSettingActivity extends EVERY8DECPBaseActivity {

    /**
     * Back icon in the custom title bar; TitleBarClickListener finishes the activity when it is
     * tapped.
     */
    private ImageView mTitleLeftIconImageView;

    private TextView mTitleTextView;

    private RelativeLayout mRelativeLayoutTradChinese;
    private RelativeLayout mRelativeLayoutEnglish;

    private ImageView mImageViewTradChinese;
    private ImageView mImageViewEnglish;

    /**
     * 設定 Titlebar
     */
    private void setTitlebar() {
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();

        // The title views live in the custom title layout installed by setFeatureInt in onCreate,
        // so they are looked up through the window, and this must run after that call.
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
        // Relies on setTitlebar having run first, because mTitleTextView is only assigned there.
        mTitleTextView.setText(getResources().getString(rid));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 顯示 titlebar 自訂義
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // The custom-title feature is requested above before setContentView, as Android requires
        // window features to be requested before content is added; setFeatureInt then inflates the
        // return-style title bar into it.
        setContentView(R.layout.activity_language_setting);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);

        setTitlebar();
        setTitleText(R.string.language_setting);


        // Row ids map to languages: First is Traditional Chinese and Second is English, the same
        // ids that showDialogReopen switches on.
        mRelativeLayoutTradChinese = (RelativeLayout) findViewById(R.id.RelativeLayoutFirst);
        mRelativeLayoutEnglish = (RelativeLayout) findViewById(R.id.RelativeLayoutSecond);

        mImageViewTradChinese = (ImageView) findViewById(R.id.ImageViewFirst);
        mImageViewEnglish = (ImageView) findViewById(R.id.ImageViewSecond);

        // Both rows share one listener that only opens the confirm dialog, so a tap changes
        // nothing until OK is pressed.
        mRelativeLayoutTradChinese.setOnClickListener(mOnClickListener);
        mRelativeLayoutEnglish.setOnClickListener(mOnClickListener);

        setCheckBoxClick();
    }

    /**
     * v is the tapped row, kept final so the OK handler can read its id later; dismissing the
     * dialog without OK leaves the language as it was.
     */
    private void showDialogReopen(final View v) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.reopen_check))
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UserInfoSingleton userinfo = WELVEBEXApplication.getUserInfoSingletonInstance();
                        // RelativeLayoutFirst gives Locale zh_TW with stored code "zh", and
                        // RelativeLayoutSecond gives Locale.ENGLISH with "en"; any other id
                        // changes no locale but still saves and restarts.
                        switch (v.getId()) {
                            case R.id.RelativeLayoutFirst:
                                setLocale(new Locale("zh", "TW"));
                                userinfo.setLocale("zh");
                                break;
                            case R.id.RelativeLayoutSecond:
                                setLocale(Locale.ENGLISH);
                                userinfo.setLocale("en");
                                break;
                            default:
                                break;
                        }
                        // Persists the new code before the restart, so the choice outlives this
                        // activity.
                        userinfo.saveUserInfo();

                        LanguageUtility.setLocale(LanguageSettingActivity.this);
                        reStartActivityOnBackGround();
                    }
                })
                .show();
    }

    /**
     * On a new thread, this posts a check-mark refresh to the UI thread and finishes this
     * activity. It then takes the package's launch intent and starts it through
     * makeRestartActivityTask, which clears the existing task and makes that activity its root.
     */
    private void reStartActivityOnBackGround() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setCheckBoxClickOnMainThread();
                finish();
                Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                ComponentName cn = intent.getComponent();
                Intent mainIntent = Intent.makeRestartActivityTask(cn);
                startActivity(mainIntent);
            }
        }).start();
    }

    /**
     * View changes must run on the UI thread, so the worker thread in reStartActivityOnBackGround
     * posts setCheckBoxClick through runOnUiThread.
     */
    private void setCheckBoxClickOnMainThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCheckBoxClick();
            }
        });
    }

    /**
     * 設定語言
     *
     * @param locale 語系
     */
    public void setLocale(Locale locale) {
        // Changes the default Locale for the whole process, then rewrites the application
        // context's configuration rather than this activity's, so resources loaded anywhere in the
        // app afterwards resolve in the new language.
        Locale.setDefault(locale);
        Configuration config = WELVEBEXApplication.getWELVEBEXApplicationContext().getResources().getConfiguration();
        overwriteConfigurationLocale(config, locale);
    }

    /**
     * @param config 配置
     * @param locale 語系
     */
    private void overwriteConfigurationLocale(Configuration config, Locale locale) {
        // Mutates the configuration object obtained from the resources, then pushes it back with
        // updateConfiguration using the current display metrics so the change takes effect.
        config.locale = locale;
        WELVEBEXApplication.getWELVEBEXApplicationContext().getResources().updateConfiguration(config, WELVEBEXApplication.getWELVEBEXApplicationContext().getResources().getDisplayMetrics());
    }

    /**
     * 點選checkbox
     */
    private void setCheckBoxClick() {
        // In both branches the marks come from LanguageUtility.getLocale(); the stored code only
        // decides whether it is logged. Each row shows choose_press only on an exact Locale match.
        // For example, zh_TW matches Locale.TAIWAN. Locale.ENGLISH is "en" with no country, so
        // en_US marks neither row.
        if (TextUtils.isEmpty(WELVEBEXApplication.getUserInfoSingletonInstance().getLocale())) {
            if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
                mImageViewTradChinese.setImageResource(R.drawable.choose_press);
            } else {
                mImageViewTradChinese.setImageResource(R.drawable.choose);
            }

            if (LanguageUtility.getLocale().equals(Locale.ENGLISH)) {
                mImageViewEnglish.setImageResource(R.drawable.choose_press);
            } else {
                mImageViewEnglish.setImageResource(R.drawable.choose);
            }
        } else {
            UtilDebug.Log("LanguageSetting", "WELVEBEXApplication.getUserInfoSingletonInstance().getLocale() = " + WELVEBEXApplication.getUserInfoSingletonInstance().getLocale());
            if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
                mImageViewTradChinese.setImageResource(R.drawable.choose_press);
            } else {
                mImageViewTradChinese.setImageResource(R.drawable.choose);
            }

            if (LanguageUtility.getLocale().equals(Locale.ENGLISH)) {
                mImageViewEnglish.setImageResource(R.drawable.choose_press);
            } else {
                mImageViewEnglish.setImageResource(R.drawable.choose);
            }
        }
    }

    /**
     * Shared by both language rows; the row's id is passed through to showDialogReopen.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDialogReopen(v);
        }
    };

    /**
     * Titlebar 監聽器
     */
    private class TitleBarClickListener implements View.OnClickListener {

        /**
         * Only the back icon is handled; it closes the screen without changing the language.
         */
        @Override
        public void onClick(View v) {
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
