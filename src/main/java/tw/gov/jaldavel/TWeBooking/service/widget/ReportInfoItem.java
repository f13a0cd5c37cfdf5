/*
 * A list row that shows one ReportInfoData entry's name and phone and offers two buttons. The area
 * button opens a dialog with the name, phone and area text. The report button, once the call
 * permission needs no request, asks for confirmation and then starts a log post on a background
 * thread and places a phone call to the entry's number. setData must be called before either
 * button is tapped, because both dialogs read mData.
 */
package tw.gov.jaldavel.TWeBooking.service.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.ConfirmMessageDialog;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.PermissionUtility;
import tw.gov.jaldavel.TWeBooking.service.data.ReportInfoData;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class ReportInfoItem extends RelativeLayout {
    private TextView mNameText, mPhoneText;
    private Button mReportBtn, mAreaBtn;
    private ReportInfoData mData;
    private Context mContext;
    private Activity mActivity;

    private ConfirmMessageDialog mConfirmDialog;
    private CollectSuccessDialog mAreaDialog;

    public ReportInfoItem(Context context) {
        super(context);
        mContext = context;
        // The context passed in must be an Activity, since the dialog text and the call both go
        // through mActivity; any other Context makes this cast throw ClassCastException.
        mActivity = (Activity)mContext;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.list_view_item_report_info, this);
            mNameText = (TextView) findViewById(R.id.Name);
            mPhoneText = (TextView) findViewById(R.id.phone);
            mReportBtn = (Button) findViewById(R.id.reportBtn);
            mAreaBtn = (Button) findViewById(R.id.report_areaBtn);

            mReportBtn.setOnClickListener(mOnClickListener);
            mAreaBtn.setOnClickListener(mOnClickListener);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reportBtn:
                    // When shouldRequestPermission returns true, this tap opens nothing. The
                    // confirm dialog appears only once the call permission needs no request.
                    if (!PermissionUtility.shouldRequestPermission(ReportInfoItem.this.getContext(), Manifest.permission.CALL_PHONE)) {
                        showReportDaialog();
                    }
                    break;
                case R.id.report_areaBtn:
                    showAreaInfoDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void showReportDaialog() {
        String dialogMessage = mActivity.getResources().getString(R.string.report_phone_message);
        mConfirmDialog = new ConfirmMessageDialog(mContext, dialogMessage, new ConfirmMessageDialog.ConfirmDialogListener() {
            @Override
            public void onDialogClick(int eventId) {
                // Event id 0 only dismisses the dialog. Id 1 starts the log upload and then the
                // call, without waiting for the upload to finish.
                switch(eventId){
                    case 0:
                        mConfirmDialog.dismiss();
                        break;
                    case 1:
                        saveReportInfoLog();
                        // Dashes are removed before the tel: URI is built, so a phone of
                        // "02-1234-5678" dials "tel:0212345678".
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mData.getPhone().replace("-","")));
                        mActivity.startActivity(intent);
                        break;
                }

            }
        });
        mConfirmDialog.show();
    }

    private void showAreaInfoDialog() {
        // The message is the name, " : ", the phone, a blank line, then the area text; for
        // example, name A, phone 123 and area B give "A : 123\n\nB".
        String dialogMessage = (mData.getName() + " : "
                + mData.getPhone() + "\n\n")
                + (mData.getArea());
        mAreaDialog = new CollectSuccessDialog(mContext, dialogMessage, new CollectSuccessDialog.TCDialogListener() {
            @Override
            public void onDialogClick(int eventId) {
                mAreaDialog.dismiss();
            }
        });
        mAreaDialog.show();
    }


    /**
     * Only the name and phone are drawn in the row; the area text appears only in the area dialog.
     */
    private void reFreshView() {
        mNameText.setText(mData.getName());
        mPhoneText.setText(mData.getPhone());
    }

    public void setData(ReportInfoData data) {
        mData = data;
        reFreshView();
    }

    private void saveReportInfoLog(){
        try{
            // The post runs on a new thread so the network call stays off the UI thread. Its
            // errors are printed and swallowed, so a failed log does not stop the call.
            new Thread(new Runnable(){
                @Override
                public void run(){
                    try{
                        saveReportInfoItemLog();
                    }catch(Exception e){
                       e.printStackTrace();
                    }
                }
            }).start();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void saveReportInfoItemLog(){
        try{
            SecurityData secData = ACUtility.getSecurityCode();
            String ip = ACUtility.getDeviceIp();
            int area = mData.getAreaCode();
            // Builds a form-encoded body from AC, KY and VC taken from the security data, then IP
            // and Area, with each value URL-encoded; area code 3 becomes "&Area=3". Any exception
            // is printed and the log is dropped.
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("AC=").append(ACUtility.urlEncode(secData.getAC()));
            bodySB.append("&KY=").append(ACUtility.urlEncode(secData.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(secData.getVC()));
            bodySB.append("&IP=").append(ACUtility.urlEncode(ip));
            bodySB.append("&Area=").append(ACUtility.urlEncode(String.valueOf(area)));
            ACUtility.doHttpPost(ACUtility.getReportInfoLogUrlString(), bodySB.toString());
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
