/*
 * Shows a fixed list of four police precinct report contacts in a ListView, under a title bar
 * whose only active button goes back. onCreate builds the title bar and attaches a
 * ReportInfoAdapter. It then fills mReportInfoDataList through initData, passes that list to the
 * adapter and refreshes it. initData must run before setData for any rows to appear.
 */
package tw.gov.jaldavel.TWeBooking.service;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseResultFinishActivity;
import tw.gov.jaldavel.TWeBooking.service.adapter.ReportInfoAdapter;
import tw.gov.jaldavel.TWeBooking.service.data.ReportInfoData;

public class ReportInfoActivity extends WELVEBEXBaseResultFinishActivity {

    private TextView mTitleTextView;
    private ImageView mTitleLeftIconImageView;
    private ImageView mTitleRightIconImageView;

    /**
     * Created with the activity and only appended to by initData, so calling initData again would
     * add duplicate rows.
     */
    private ArrayList<ReportInfoData> mReportInfoDataList = new ArrayList<>();
    private ListView mListView;
    private ReportInfoAdapter mReportInfoAdapter;
    private Context mContext;

    private void setTitlebar() {
        View.OnClickListener titleBarClickListener = new TitleBarClickListener();
        mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
        mTitleRightIconImageView.setOnClickListener(titleBarClickListener);
        mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
        mTitleTextView.setVisibility(View.VISIBLE);
        // INVISIBLE hides the right icon but keeps its layout space; its click listener is still
        // attached and falls to the default case below.
        mTitleRightIconImageView.setVisibility(View.INVISIBLE);
    }

    public void setTitleText(int rid) {
        // Needs setTitlebar to have run first, because that is where mTitleTextView is found.
        mTitleTextView.setText(getResources().getString(rid));
    }

    /**
     * Title Bar 按鈕監聽器
     * 上一頁
     */
    private class TitleBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titleLeftIconImageView:
                    finish();
                    break;
                // Clicks on the hidden right icon or any other view do nothing.
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and the custom title layout is set
        // afterwards.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_report_info);

        // The activity itself is used as the context for the adapter.
        mContext = this;
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_booking_ticket);

        setTitlebar();
        setTitleText(R.string.Telephone_report_title);


        mListView = (ListView) findViewById(R.id.listview);
        mReportInfoAdapter = new ReportInfoAdapter(mContext);
        mListView.setAdapter(mReportInfoAdapter);

        initData();

        // Called only after initData has filled the list; notifyDataSetChanged then redraws the
        // ListView with the four rows.
        mReportInfoAdapter.setData(mReportInfoDataList);
        mReportInfoAdapter.notifyDataSetChanged();

    }

    private void initData() {
        ReportInfoData TaipeiPrecinct = new ReportInfoData();
        // Each entry takes its name and area text from string resources, so they follow the device
        // locale, while the phone numbers are fixed strings.
        TaipeiPrecinct.setName(ReportInfoActivity.this.getResources().getString(R.string.Taipei_Precinct));
        TaipeiPrecinct.setPhone("02-23114419");
        TaipeiPrecinct.setArea(ReportInfoActivity.this.getResources().getString(R.string.Taipei_Precinct_area));
        // Area codes run 0 to 3 in the order the entries are added, so each entry's code matches
        // its position in the list.
        TaipeiPrecinct.setAreaCode(0);
        mReportInfoDataList.add(TaipeiPrecinct);

        ReportInfoData TaichungPrecinct = new ReportInfoData();
        TaichungPrecinct.setName(ReportInfoActivity.this.getResources().getString(R.string.Taichung_Precinct));
        TaichungPrecinct.setPhone("04-22153081");
        TaichungPrecinct.setArea(ReportInfoActivity.this.getResources().getString(R.string.Taichung_Precinct_area));
        TaichungPrecinct.setAreaCode(1);
        mReportInfoDataList.add(TaichungPrecinct);

        ReportInfoData KaohsiungPrecinct = new ReportInfoData();
        KaohsiungPrecinct.setName(ReportInfoActivity.this.getResources().getString(R.string.Kaohsiung_Precinct));
        KaohsiungPrecinct.setPhone("07-2862458");
        KaohsiungPrecinct.setArea(ReportInfoActivity.this.getResources().getString(R.string.Kaohsiung_Precinct_area));
        KaohsiungPrecinct.setAreaCode(2);
        mReportInfoDataList.add(KaohsiungPrecinct);

        ReportInfoData HualienPrecinct = new ReportInfoData();
        HualienPrecinct.setName(ReportInfoActivity.this.getResources().getString(R.string.Hualien_Precinct));
        HualienPrecinct.setPhone("038-322622");
        HualienPrecinct.setArea(ReportInfoActivity.this.getResources().getString(R.string.Hualien_Precinct_area));
        HualienPrecinct.setAreaCode(3);
        mReportInfoDataList.add(HualienPrecinct);
    }

}
