/*
 * Shows the settings screen, where each row opens its own settings page. onCreateView inflates the
 * layout, looks up seven clickable rows and the version text view, and gives every row one shared
 * ButtonClickListener. That listener switches on the clicked view's id and starts the matching
 * activity, so the fragment itself holds no settings state, only view references that are
 * reassigned each time the view is created.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.setting.AboutTaiwanRailwaySettingActivity;
import tw.gov.jaldavel.TWeBooking.setting.FaqActivity;
import tw.gov.jaldavel.TWeBooking.setting.GetTicketPersonManageActivity;
import tw.gov.jaldavel.TWeBooking.setting.InstructionsActivity;
import tw.gov.jaldavel.TWeBooking.setting.LanguageSettingActivity;
import tw.gov.jaldavel.TWeBooking.setting.NotificationSettingActivity;
import tw.gov.jaldavel.TWeBooking.setting.SearchModeSettingActivity;

/**
 * 鐵路設定主畫面
 */
public class SettingFragment extends EVERY8DECPBaseFragement{
    // Button
    private RelativeLayout mRelativeLayoutSettingMode;
    private RelativeLayout mRelativeLayoutGetTicketPersonManage;
    private RelativeLayout mRelativeLayoutNotification;
    private RelativeLayout mRelativeLayoutLanguage;
    private RelativeLayout mRelativeLayoutAbout;
    private RelativeLayout mRelativeLayoutFaq;
    private RelativeLayout mRelativeLayoutInstructions;
    private TextView mTextViewVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent and returned, so the fragment framework attaches
        // it to its container.
        View v = inflater.inflate(R.layout.fragment_setting, null);

        // button
        mRelativeLayoutSettingMode = (RelativeLayout)v.findViewById(R.id.RelativeLayoutChangeMod);
        // The row ids are positional names, and which page each one opens is decided only in
        // ButtonClickListener.onClick, so changing a row's destination means editing that switch,
        // not these lookups.
        mRelativeLayoutGetTicketPersonManage = (RelativeLayout)v.findViewById(R.id.RelativeLayoutFirst);
        mRelativeLayoutNotification = (RelativeLayout)v.findViewById(R.id.RelativeLayoutSecond);
        mRelativeLayoutLanguage = (RelativeLayout)v.findViewById(R.id.RelativeLayoutThird);
        mRelativeLayoutAbout = (RelativeLayout)v.findViewById(R.id.RelativeLayoutFive);
        mRelativeLayoutFaq = (RelativeLayout)v.findViewById(R.id.RelativeLayoutSix);
        mRelativeLayoutInstructions = (RelativeLayout) v.findViewById(R.id.RelativeLayoutSeven);

        // textview
        mTextViewVersion = (TextView)v.findViewById(R.id.TextViewVersion);


        // One listener instance serves all seven rows, because onClick tells them apart by the
        // clicked view's id.
        ButtonClickListener buttonClickListener = new ButtonClickListener();

        mRelativeLayoutSettingMode.setOnClickListener(buttonClickListener);
        mRelativeLayoutGetTicketPersonManage.setOnClickListener(buttonClickListener);
        mRelativeLayoutNotification.setOnClickListener(buttonClickListener);
        mRelativeLayoutLanguage.setOnClickListener(buttonClickListener);
        mRelativeLayoutAbout.setOnClickListener(buttonClickListener);
        mRelativeLayoutFaq.setOnClickListener(buttonClickListener);
        mRelativeLayoutInstructions.setOnClickListener(buttonClickListener);

        return v;
    }

    /**
     * Maps a clicked row to an activity class and starts it with an explicit intent built from the
     * hosting activity.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // An id with no matching case does nothing, so a new row registered above also needs a
            // case here.
            switch(v.getId()) {
                case R.id.RelativeLayoutFirst:{         // 取票人管理
                    Intent intent = new Intent(getActivity(), GetTicketPersonManageActivity.class);
                    startActivity(intent);
                }break;
                case R.id.RelativeLayoutSecond:{        // 通知設定
                    Intent intent = new Intent(getActivity(), NotificationSettingActivity.class);
                    startActivity(intent);
                }break;
                case R.id.RelativeLayoutThird:{         // 語言設定
                    Intent intent = new Intent(getActivity(), LanguageSettingActivity.class);
                    startActivity(intent);
                }break;
                case R.id.RelativeLayoutFive:{          // 關於台鐵訂票
                    Intent intent = new Intent(getActivity(), AboutTaiwanRailwaySettingActivity.class);
                    startActivity(intent);
                }break;
                case R.id.RelativeLayoutSix:{           // 常見問題
                    Intent intent = new Intent(getActivity(), FaqActivity.class);
                    startActivity(intent);
                }break;
                case R.id.RelativeLayoutSeven:{         // 操作教學
                    Intent intent = new Intent(getActivity(), InstructionsActivity.class);
                    startActivity(intent);
                }break;
                // This is the final case, so control leaves the switch after starting the activity
                // even without a break.
                case R.id.RelativeLayoutChangeMod: {    // 搜尋模式設定
                    Intent intent = new Intent(getActivity(), SearchModeSettingActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
}
