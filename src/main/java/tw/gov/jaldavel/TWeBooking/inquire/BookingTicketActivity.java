/*
 * Collects the passenger ID, seat counts and captcha answer for one or two train legs, submits a
 * booking request on a worker thread and returns the parsed result to the calling activity. The
 * caller's extras set the mode in goBack: 0 shows only the departure leg, 3 shows both legs, and 4
 * and 5 reuse an earlier BookingResultData and hide the departure or the return leg respectively.
 * onCreate reads the extras and sets default counts. onResume copies train and date into the two
 * BookingData objects, redraws the trip details and fetches a captcha, and the selection dialogs
 * change the seat counts in place. A submit validates the inputs, opens a progress dialog and
 * calls sendDataToServer, which either finishes with RESULT_OK or shows the server's description
 * and loads a new captcha. Worker threads set CaptchaSessionCode and mDescription, and later steps
 * read them.
 */
package tw.gov.jaldavel.TWeBooking.inquire;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.ConfirmDialog;
import tw.gov.jaldavel.TWeBooking.dialog.SelectIdDialog;
import tw.gov.jaldavel.TWeBooking.dialog.SelectTicketTypeDialog;
import tw.gov.jaldavel.TWeBooking.dialog.SelectTicketsDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseResultFinishActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPerson;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.BookingData;
import tw.gov.jaldavel.TWeBooking.train.data.BookingResultData;
import tw.gov.jaldavel.TWeBooking.train.data.TicketResultData;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

public class BookingTicketActivity extends WELVEBEXBaseResultFinishActivity {

    /**
     * Index passed to the selection dialogs so their callback knows whether to update the
     * departure row and mGoBookingData (DEPARTURE) or the return row and mBackBookingData
     * (RETURN).
     */
    private static final int DEPARTURE = 0;
    private static final int RETURN = 1;
    private Context mContext;
    private ImageView mTitleLeftIconImageView;
    private ImageView mTitleRightIconImageView;
    private TextView mTitleTextView;
    /**
     * Mode read from KEY_OF_TICKET_ROUNDTRIP_ONEWAY. The code handles 0, 3, 4 and 5, and each of
     * these decides which legs are shown, which counts are checked and which BookingData objects
     * are sent.
     */
    private int goBack;
    private LinearLayout departure_passenger;
    private LinearLayout return_passenger;
    private TextView mTextPassengerDeparture;
    private TextView mTextPassengerReturn;
    private RelativeLayout id_layout;
    private RelativeLayout departure_layout;
    private RelativeLayout return_layout;
    private TextView mDepart_num;
    private TextView mReturn_num;
    private TextView mDepartLeft;
    private TextView mDepartRight;
    private TextView mReturnLeft;
    private TextView mReturnRight;
    private TextView mDepartLeftTime;
    private TextView mDepartRightTime;
    private TextView mReturnLeftTime;
    private TextView mReturnRightTime;
    private TextView mDepartDate;
    private TextView mReturnDate;
    private ProgressDialog progressDialog;
    /**
     * Session code returned with the latest captcha and sent together with the typed answer, so a
     * booking pairs the answer with the code from the getCaptchaData call that drew the image.
     */
    private String CaptchaSessionCode;
    private Button reFreshButton;
    private ACImageView ImageCodeButton;
    private Button BookingTicketBtn;
    private Button ListBtn;
    private EditText mEditTextId;
    private EditText mEditNum;
    private TCBuyTicketDataInformation mGoItemData;
    private TCBuyTicketDataInformation mBackItemData;
    /**
     * True in modes 4 and 5, where a BookingResultData arrives in the extras; a successful
     * response is then merged into it with parserUpdateBookingResultData instead of being parsed
     * into a new object.
     */
    private boolean mReCreateBookingResultData = false;
    private String fromStation;
    private String toStation;
    private BookingResultData mBookingResultData;
    private SelectIdDialog mSelectIdDialog;
    /**
     * Saved ticket persons from the railway database, offered by the list button to fill the ID
     * field.
     */
    private ArrayList<TicketPerson> mTickPerson = new ArrayList<TicketPerson>();
    private List<String> mTicketsList = new ArrayList<String>();
    /**
     * True between onPause and the next onResume; the no-network dialog is skipped while it is
     * set.
     */
    private boolean mIsFinishActivity;
    private ImageView mDepartureImage;
    private ImageView mReturnImage;
    private TextView mDepartureText;
    private TextView mReturnText;
    /**
     * Captcha attempts since the last success; getCaptchaData raises it before each request and
     * retries only while it is at most 2.
     */
    private int mReFreshCount = 0;
    /**
     * Seat counts, date and train code for each leg. onCreate sets default counts, the selection
     * dialogs replace them, and setUploadData fills date and train on every resume.
     */
    private BookingData mGoBookingData;
    private BookingData mBackBookingData;
    /**
     * Locale tag sent with the booking: the locale string with underscores turned into hyphens,
     * e.g. zh_TW becomes zh-TW.
     */
    private String Language;
    /**
     * Text shown by showErrorDialog, which reads only this field, so each caller sets it first.
     */
    private String mDescription;
    private SelectTicketsDialog mSelectTicketsDialog;
    /**
     * Choices for the selection dialogs, replaced in onCreate with fixed-size lists over the
     * string-array resources.
     */
    private List<String> mTicketsTableList = new ArrayList<String>();
    private List<String> mTicketsTypeList = new ArrayList<String>();
    private SelectTicketTypeDialog mSelectTicketTypeDialog;
    private String[] TicketTypeItem;
    private String[] TicketItem;
    private String[] TicketTableItem;

    /**
     * Handles the form's buttons and passenger rows. The ID field and id_layout are wired to this
     * listener too, but their ids have no case here, so taps on them do nothing in this switch.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.booking_ticket:
                    // Without a network the booking is not attempted; the error dialog appears
                    // only if the activity is not paused and that dialog is not already showing.
                    if (ACUtility.hasNetwork()) {
                        setInputDataToServer();
                    } else {
                        CollectSuccessDialog cDialog = new CollectSuccessDialog(BookingTicketActivity.this, getString(R.string.connection_error),
                                new CollectSuccessDialog.TCDialogListener() {
                                    public void onDialogClick(int which) {

                                    }
                                });
                        if (!mIsFinishActivity && !cDialog.isShowing()) {
                            cDialog.show();
                        }
                    }
                    break;

                case R.id.refresh_code:
                    getCaptchaData();
                    break;

                // In mode 4 taps on the departure row are ignored. Otherwise a car class other
                // than "1107" opens the plain count dialog, and "1107" opens the dialog that also
                // offers the general or table choice.
                case R.id.layout_passenger_departure:
                    if (4 == goBack) {

                    } else {
                        if (!mGoItemData.getCarClass().equals("1107")) {
                            showSelectTicketsDialog(mTicketsList, DEPARTURE);
                        } else {
                            showSelectTicketTypeDialog(mTicketsTypeList, mTicketsList, mTicketsTableList, DEPARTURE);
                        }
                    }
                    break;

                // Same choice as the departure row, for the return leg; taps are ignored in mode
                // 5.
                case R.id.return_passenger_layout:
                    if (5 == goBack) {

                    } else {
                        if (!mBackItemData.getCarClass().equals("1107")) {
                            showSelectTicketsDialog(mTicketsList, RETURN);
                        } else {
                            showSelectTicketTypeDialog(mTicketsTypeList, mTicketsList, mTicketsTableList, RETURN);
                        }
                    }
                    break;


                case R.id.listBtn:
                    showSelectIdDialog(mTickPerson);
                    break;
            }
        }
    };

    /**
     * Handles the custom title bar: the left icon cancels back to the caller, and the right icon
     * runs its own validation that, unlike setInputDataToServer, also requires an ID.
     */
    private class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.titleLeftIconImageView:

                    setResultCancel();
                    break;

                // Checks run in order and only the first missing input is reported: ticket count,
                // then ID, then captcha answer. The progress dialog is indeterminate and not
                // cancelable, and the booking worker closes it.
                case R.id.titleRightIconImageView:

                    String tmpId = mEditTextId.getText().toString();
                    String inputNum = mEditNum.getText().toString();
                    String PassengerDepature = mTextPassengerDeparture.getText().toString();
                    if (PassengerDepature.length() == 0) {
                        mDescription = getResources().getString(R.string.Please_select_tickets);
                        showErrorDialog();
                    } else if (tmpId.length() == 0) {
                        mDescription = getResources().getString(R.string.Please_enter_the_ID_number);
                        showErrorDialog();
                    } else if (inputNum.length() == 0) {
                        mDescription = getResources().getString(R.string.Please_enter_the_verification_code);
                        showErrorDialog();
                    } else {
                        progressDialog = ProgressDialog.show(BookingTicketActivity.this, "", getResources().getString(R.string.please_wait),
                                true, false);
                        sendDataToServer();
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Binds both title bar icons to one listener and shows the title text; the right icon starts
     * hidden.
     */
    private void setTitlebar() {
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();

        mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
        mTitleRightIconImageView.setOnClickListener(titleBarClickListener);

        mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleRightIconImageView.setVisibility(View.INVISIBLE);
    }

    public void setTitleText(int rid) {
        mTitleTextView.setText(getResources().getString(rid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The custom title feature has to be requested before setContentView and its layout set
        // after it, so setTitlebar can look up the title views only once both calls are done.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.booking_ticket_layout);

        mContext = this;

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_booking_ticket);
        setTitlebar();
        setTitleText(R.string.booking_ticket);

        departure_passenger = (LinearLayout) findViewById(R.id.layout_passenger_departure);
        departure_layout = (RelativeLayout) findViewById(R.id.departure_layout);
        return_layout = (RelativeLayout) findViewById(R.id.return_layout);
        return_passenger = (LinearLayout) findViewById(R.id.return_passenger_layout);
        id_layout = (RelativeLayout) findViewById(R.id.id_layout);
        mDepart_num = (TextView) findViewById(R.id.departure_num);
        mReturn_num = (TextView) findViewById(R.id.return_num);
        mDepartLeft = (TextView) findViewById(R.id.departure_left);
        mDepartRight = (TextView) findViewById(R.id.departure_right);
        mDepartLeftTime = (TextView) findViewById(R.id.departure_left_time);
        mDepartRightTime = (TextView) findViewById(R.id.departure_right_time);
        mReturnLeft = (TextView) findViewById(R.id.return_left);
        mReturnRight = (TextView) findViewById(R.id.return_right);
        mReturnLeftTime = (TextView) findViewById(R.id.return_left_time);
        mReturnRightTime = (TextView) findViewById(R.id.return_right_time);
        mDepartDate = (TextView) findViewById(R.id.departure_date);
        mReturnDate = (TextView) findViewById(R.id.return_date);
        mTextPassengerDeparture = (TextView) findViewById(R.id.text_passenger_departure);
        mTextPassengerReturn = (TextView) findViewById(R.id.text_passener_return);
        mDepartureImage = (ImageView) findViewById(R.id.img_passenger_departure);
        mReturnImage = (ImageView) findViewById(R.id.img_passenger_return);
        mDepartureText = (TextView) findViewById(R.id.departure_text);
        mReturnText = (TextView) findViewById(R.id.return_text);
        ImageCodeButton = (ACImageView) findViewById(R.id.number_code);
        reFreshButton = (Button) findViewById(R.id.refresh_code);
        BookingTicketBtn = (Button) findViewById(R.id.booking_ticket);
        ListBtn = (Button) findViewById(R.id.listBtn);
        mEditTextId = (EditText) findViewById(R.id.id_editext);
        mEditNum = (EditText) findViewById(R.id.edit_num);
        // getCaptchaData disables the refresh button while an image loads; this callback
        // re-enables it when the image view reports it has finished, posting the change to the UI
        // thread.
        ImageCodeButton.setListener(new ACImageView.DialogListener() {

            @Override
            public void finishLoadingImage() {
                runOnUiThread(new Runnable() {

                    public void run() {
                        try {
                            reFreshButton.setClickable(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        TicketTypeItem = this.getResources().getStringArray(R.array.ticket_type_array);
        TicketItem = this.getResources().getStringArray(R.array.ticket_item);
        TicketTableItem = this.getResources().getStringArray(R.array.ticket_item_table);
        // Arrays.asList gives fixed-size lists backed by the resource arrays, replacing the empty
        // lists the fields start with.
        mTicketsList = Arrays.asList(TicketItem);
        mTicketsTableList = Arrays.asList(TicketTableItem);
        mTicketsTypeList = Arrays.asList(TicketTypeItem);
        departure_passenger.setOnClickListener(mOnClickListener);
        return_passenger.setOnClickListener(mOnClickListener);
        reFreshButton.setOnClickListener(mOnClickListener);
        BookingTicketBtn.setOnClickListener(mOnClickListener);
        id_layout.setOnClickListener(mOnClickListener);
        ListBtn.setOnClickListener(mOnClickListener);

        mEditTextId.setOnClickListener(mOnClickListener);

        mEditTextId.setEnabled(true);
        ListBtn.setClickable(true);

        // Loaded once per creation, so persons saved while this screen stays open are not offered
        // until it is created again.
        mTickPerson = WELVEBEXApplication.getRailwayDBControlSingletonInstance().selectAllTicketPerson();
        mGoBookingData = new BookingData();
        mBackBookingData = new BookingData();

        // The extras must be present. The departure data is read in every mode, and the return
        // data only in modes 3, 4 and 5.
        Bundle bundle = getIntent().getExtras();
        goBack = bundle.getInt("KEY_OF_TICKET_ROUNDTRIP_ONEWAY");
        mGoItemData = bundle.getParcelable("KEY_OF_TICKET_DEPART_DATA");

        Locale locale = LanguageUtility.getLocale();
        Language = locale.toString().replace("_", "-");
        // Mode 0 hides the return leg. Modes 4 and 5 also take the earlier BookingResultData, set
        // the count text of one leg from its seats and switch later responses to the update
        // parser.
        if (goBack == 0) {
            return_layout.setVisibility(View.GONE);
            return_passenger.setVisibility(View.GONE);
        } else if (3 == goBack) {
            mBackItemData = bundle.getParcelable("KEY_OF_TICKET_RETURN_DATA");
        } else if (4 == goBack) {
            mBookingResultData = bundle.getParcelable("BookingResultData");
            mBackItemData = bundle.getParcelable("KEY_OF_TICKET_RETURN_DATA");
            mReCreateBookingResultData = true;
            reGoTicketsView();
        } else if (5 == goBack) {
            mBookingResultData = bundle.getParcelable("BookingResultData");
            mBackItemData = bundle.getParcelable("KEY_OF_TICKET_RETURN_DATA");
            mReCreateBookingResultData = true;
            reBackTicketsView();
        }

        // Both legs start at one normal seat, or the departure at the passenger count a seat inquiry
        // hands over, so the "please select tickets" checks only fire if a dialog sets an empty count.
        String orderQuantity = ACUtility.isNullOrEmptyString(bundle.getString("KEY_OF_AVAILABLE_TICKET_ORDER_QUANTITY")) ? "1" : bundle.getString("KEY_OF_AVAILABLE_TICKET_ORDER_QUANTITY");
        mTextPassengerDeparture.setText(orderQuantity);
        mTextPassengerReturn.setText("1");

        // These defaults match the counts shown above; each selection dialog later sets the normal
        // and desk counts so that only one of them is nonzero.
        mGoBookingData.setNormalSeats(Integer.parseInt(orderQuantity));
        mBackBookingData.setNormalSeats(1);
    }

    /**
     * Runs on every return to the screen: refills the booking data, redraws the details and always
     * loads a new captcha, so an answer typed before leaving no longer matches the session code.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsFinishActivity = false;
        setUploadData();
        reFreshView();
        getCaptchaData();
    }

    /**
     * A non-null empty list gets a notice dialog; any other list, null included, opens the picker,
     * whose choice is written into the ID field.
     */
    private void showSelectIdDialog(ArrayList<TicketPerson> mTickPerson) {
        if (mTickPerson != null && mTickPerson.size() <= 0) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmDialogListener() {

                @Override
                public void onDialogClick(int id) {

                }
            });
            confirmDialog.setTitle(R.string.order_id_list_is_empty);
            confirmDialog.show();
        } else {
            mSelectIdDialog = new SelectIdDialog(this, this, mTickPerson, new SelectIdDialog.SelectIdDialogListener() {

                @Override
                public void onDialogClick(String id) {
                    mEditTextId.setText(id);
                }
            });
            if (!mSelectIdDialog.isShowing()) {
                mSelectIdDialog.show();
            }
        }
    }

    /**
     * Opens the plain count dialog for one leg. The chosen count string is parsed with
     * Integer.parseInt and stored as normal seats with desk seats set to zero, so the two counts
     * never both hold seats, and it is shown on the leg's row.
     */
    private void showSelectTicketsDialog(List<String> mTicketsList, final int index) {
        mSelectTicketsDialog = new SelectTicketsDialog(this, mTicketsList, new SelectTicketsDialog.SelectIdDialogListener() {
            @Override
            public void onDialogClick(String count) {
                switch (index) {
                    case DEPARTURE:
                        mTextPassengerDeparture.setText(count);
                        mGoBookingData.setBookingTicket(1);
                        mGoBookingData.setNormalSeats(Integer.parseInt(count));
                        mGoBookingData.setDeskSeats(0);
                        break;

                    case RETURN:
                        mTextPassengerReturn.setText(count);
                        mBackBookingData.setBookingTicket(1);
                        mBackBookingData.setNormalSeats(Integer.parseInt(count));
                        mBackBookingData.setDeskSeats(0);
                        break;
                }
            }
        });
        if (!mSelectTicketsDialog.isShowing()) {
            mSelectTicketsDialog.show();
        }
    }

    /**
     * Like showSelectTicketsDialog, but type 0 stores the count as normal seats and type 1 as desk
     * seats, zeroing the other, and swaps the row's label and icon to match; any other type
     * changes nothing.
     */
    private void showSelectTicketTypeDialog(List<String> mTicketTypeList, List<String> mTicketsList, List<String> mTicketsTableList, final int index) {
        mSelectTicketTypeDialog = new SelectTicketTypeDialog(this, mTicketTypeList, mTicketsList, mTicketsTableList, new SelectTicketTypeDialog.SelectTableTypDialogListener() {
            @Override
            public void onDialogClick(int type, String count) {
                switch (index) {
                    case DEPARTURE:
                        if (type == 0) {
                            mDepartureText.setText(getResources().getString(R.string.General));
                            mDepartureImage.setImageResource(R.drawable.passengers);
                            mTextPassengerDeparture.setText(count);
                            mGoBookingData.setBookingTicket(1);
                            mGoBookingData.setNormalSeats(Integer.parseInt(count));
                            mGoBookingData.setDeskSeats(0);
                        } else if (type == 1) {
                            mDepartureText.setText(getResources().getString(R.string.table));
                            mDepartureImage.setImageResource(R.drawable.table);
                            mTextPassengerDeparture.setText(count);
                            mGoBookingData.setBookingTicket(1);
                            mGoBookingData.setNormalSeats(0);
                            mGoBookingData.setDeskSeats(Integer.parseInt(count));
                        }
                        break;

                    case RETURN:
                        if (type == 0) {
                            mReturnText.setText(getResources().getString(R.string.General));
                            mReturnImage.setImageResource(R.drawable.passengers);
                            mTextPassengerReturn.setText(count);
                            mBackBookingData.setBookingTicket(1);
                            mBackBookingData.setNormalSeats(Integer.parseInt(count));
                            mBackBookingData.setDeskSeats(0);
                        } else if (type == 1) {
                            mReturnText.setText(getResources().getString(R.string.table));
                            mReturnImage.setImageResource(R.drawable.table);
                            mTextPassengerReturn.setText(count);
                            mBackBookingData.setBookingTicket(1);
                            mBackBookingData.setNormalSeats(0);
                            mBackBookingData.setDeskSeats(Integer.parseInt(count));
                        }
                        break;
                }
            }
        });
        if (!mSelectTicketTypeDialog.isShowing()) {
            mSelectTicketTypeDialog.show();
        }
    }

    /**
     * Validation for the booking button. The counts checked depend on the mode: departure for 0
     * and 5, both legs for 3, return for 4. The captcha answer must then be non-empty. The ID
     * field is not checked on this path. A non-cancelable progress dialog opens before the worker
     * starts.
     */
    private void setInputDataToServer() {
        String id = mEditTextId.getText().toString();
        String inputNum = mEditNum.getText().toString();
        String PassengerDepature = mTextPassengerDeparture.getText().toString();
        String PassengerReturn = mTextPassengerReturn.getText().toString();
        if (goBack == 0 || 5 == goBack) {
            if (PassengerDepature.length() == 0) {
                mDescription = getResources().getString(R.string.Please_select_tickets);
                showErrorDialog();
                return;
            }
        } else if (3 == goBack) {
            if (PassengerDepature.length() == 0) {
                mDescription = getResources().getString(R.string.Please_select_tickets);
                showErrorDialog();
                return;
            } else if (PassengerReturn.length() == 0) {
                mDescription = getResources().getString(R.string.Please_select_tickets);
                showErrorDialog();
                return;
            }
        } else if (4 == goBack) {
            if (PassengerReturn.length() == 0) {
                mDescription = getResources().getString(R.string.Please_select_tickets);
                showErrorDialog();
                return;
            }
        }
        if (inputNum.length() == 0) {
            mDescription = getResources().getString(R.string.Please_enter_the_verification_code);
            showErrorDialog();
        } else {
            progressDialog = ProgressDialog.show(BookingTicketActivity.this, "", getResources().getString(R.string.please_wait),
                    true, false);
            sendDataToServer();
        }
    }

    /**
     * Copies the date and train code of the chosen trains into the BookingData objects; the return
     * leg is filled only in modes 3 and 4. The stations always come from the departure item, in
     * every mode.
     */
    private void setUploadData() {
        fromStation = mGoItemData.getDEPStation();
        toStation = mGoItemData.getARRStation();
        mGoBookingData.setBookingTicket(1);
        mGoBookingData.setData(mGoItemData.getDate());
        mGoBookingData.setTrainCode(mGoItemData.getTrain());
        if (3 == goBack || 4 == goBack) {
            mBackBookingData.setBookingTicket(1);
            mBackBookingData.setData(mBackItemData.getDate());
            mBackBookingData.setTrainCode(mBackItemData.getTrain());
        }
    }

    /**
     * Redraws both legs; each title line joins the train code and the train name looked up by car
     * class. When an earlier result exists, its person ID is filled in and the ID field and list
     * button are locked, so the request reuses that ID.
     */
    private void reFreshView() {
        RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
        mDepart_num.setText(mGoItemData.getTrain() + "  " + instance.selectTrainNameByCarClass(mGoItemData.getCarClass()));
        mDepartLeft.setText(mGoItemData.getDEPStationName());
        mDepartRight.setText(mGoItemData.getARRStationName());
        mDepartLeftTime.setText(mGoItemData.getDEPTime());
        mDepartRightTime.setText(mGoItemData.getARRTime());
        mDepartDate.setText(mGoItemData.getDate());
        if (mBookingResultData != null) {
            mEditTextId.setText(mBookingResultData.getPersonID());
            mEditTextId.setEnabled(false);
            ListBtn.setClickable(false);
        }
        if (3 == goBack || 4 == goBack || 5 == goBack) {
            if (mBackItemData != null) {
                mReturn_num.setText(mBackItemData.getTrain() + "  " + instance.selectTrainNameByCarClass(mBackItemData.getCarClass()));
                mReturnLeft.setText(mBackItemData.getDEPStationName());
                mReturnRight.setText(mBackItemData.getARRStationName());
                mReturnLeftTime.setText(mBackItemData.getDEPTime());
                mReturnRightTime.setText(mBackItemData.getARRTime());
                mReturnDate.setText(mBackItemData.getDate());
            }
        }
        // Mode 4 hides the departure leg and mode 5 the return leg.
        if (4 == goBack) {
            departure_layout.setVisibility(View.GONE);
            departure_passenger.setVisibility(View.GONE);
        } else if (5 == goBack) {
            return_layout.setVisibility(View.GONE);
            return_passenger.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the earlier departure count: normal seats when nonzero, otherwise desk seats. For
     * example, 0 normal and 2 desk shows 2.
     */
    private void reGoTicketsView() {
        if (mBookingResultData.getGoTicketResult().getNormalSeats() != 0) {
            mTextPassengerDeparture.setText(String.valueOf(mBookingResultData.getGoTicketResult().getNormalSeats()));
        } else {
            mTextPassengerDeparture.setText(String.valueOf(mBookingResultData.getGoTicketResult().getDeskSeats()));
        }
    }

    /**
     * Same rule for the earlier return leg.
     */
    private void reBackTicketsView() {
        if (mBookingResultData.getBackTicketResult().getNormalSeats() != 0) {
            mTextPassengerReturn.setText(String.valueOf(mBookingResultData.getBackTicketResult().getNormalSeats()));
        } else {
            mTextPassengerReturn.setText(String.valueOf(mBookingResultData.getBackTicketResult().getDeskSeats()));
        }
    }

    // Loads a new captcha image, retrying a few times on failure
    private void getCaptchaData() {
        // Posted to the UI thread because getCaptchaData is also called from worker threads, by
        // its own retry and by a failed booking.
        runOnUiThread(new Runnable() {
            public void run() {
                ImageCodeButton.setPlaceholderImage(R.drawable.button_bg);
                reFreshButton.setClickable(false);
            }
        });
        // Trace: a first call sets the count to 1, failures retry at 2 and 3, and the third
        // failure stops because 3 is more than 2, so three attempts in all. Only success resets
        // it, so a later refresh after that starts at 4 and gets a single attempt.
        mReFreshCount++;

        new Thread(new Runnable() {

            public void run() {
                JsonNode resultNode = TRTrainService.getCaptcha();
                UtilDebug.Log("resultNode", "resultNode getCaptcha =" + resultNode);

                // Success needs a non-null node with IsSuccess true; a missing IsSuccess counts as
                // failure. The session code is saved even when no image comes back, and an empty
                // image string leaves the placeholder in place.
                if (resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                    mReFreshCount = 0;
                    CaptchaSessionCode = resultNode.get("CaptchaSessionCode").asText();

                    if (resultNode.has("CaptchaImageBase64")) {
                        String encodebase64 = resultNode.get("CaptchaImageBase64").asText();
                        if (!ACUtility.isNullOrEmptyString(encodebase64)) {
                            reFreshACImageView(encodebase64);
                        }
                    }

                } else {
                    // The retry is called from this worker and starts a further thread of its own.
                    if (mReFreshCount <= 2) {
                        getCaptchaData();
                    }
                }
            }
        }).start();
    }

    /**
     * Called from the captcha worker, so setImageBase64 is posted to the UI thread.
     */
    private void reFreshACImageView(final String encodebase64) {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    ImageCodeButton.setImageBase64(encodebase64);
                }
            });
        } catch (Exception e1) {
        }
    }

    /**
     * Sends the booking on a new thread. Modes 0 and 3 send both stored BookingData objects. Mode
     * 5 sends mGoBookingData with an empty return BookingData, and mode 4 sends an empty departure
     * with mBackBookingData, so only the leg still shown carries the chosen counts.
     */
    private void sendDataToServer() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    // The ID is upper-cased before sending, so lowercase letters typed in the
                    // field go out as capitals.
                    String id = mEditTextId.getText().toString().toUpperCase();
                    String inputNum = mEditNum.getText().toString();
                    BookingData goBookingData = new BookingData();
                    BookingData backBookingData = new BookingData();
                    // A fresh result object: its ticket id goes into the request, and for a first
                    // booking it is handed to parserBookingResultData.
                    BookingResultData bRData = new BookingResultData();
                    JsonNode resultNode = null;
                    UtilDebug.Log("goBack", "goBack sendDataToserver = " + goBack + "  mReCreateBookingResultData = " + mReCreateBookingResultData);
                    if (0 != goBack && 3 != goBack) {
                        if (5 == goBack) {
                            resultNode = TRTrainService.getbookTrainTicket(Language, inputNum, CaptchaSessionCode, id, fromStation, toStation, mGoBookingData, backBookingData, bRData.getTicketId(), 0, "");
                        } else {
                            resultNode = TRTrainService.getbookTrainTicket(Language, inputNum, CaptchaSessionCode, id, fromStation, toStation, goBookingData, mBackBookingData, bRData.getTicketId(), 0, "");
                        }
                    } else {
                        resultNode = TRTrainService.getbookTrainTicket(Language, inputNum, CaptchaSessionCode, id, fromStation, toStation, mGoBookingData, mBackBookingData, bRData.getTicketId(), 0, "");
                    }
                    if (resultNode.has("Description")) {
                        mDescription = resultNode.get("Description").asText();
                    }
                    // On success each leg of the result takes its departure and arrival times from
                    // the item data shown on screen. For a new booking the return times are copied
                    // only when a departure result exists; when updating, each leg is handled
                    // separately.
                    if (resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                        JsonNode DataNode = resultNode.get("Data");
                        if (!mReCreateBookingResultData) {
                            mBookingResultData = BookingResultData.parserBookingResultData(DataNode, bRData);
                            if (mBookingResultData.getGoTicketResult() != null) {
                                TicketResultData goData = mBookingResultData.getGoTicketResult();
                                if (mGoItemData != null) {
                                    goData.setStationDEPTime(mGoItemData.getDEPTime());
                                    goData.setStationARRTime(mGoItemData.getARRTime());
                                }
                                mBookingResultData.setGoTicketResult(goData);
                                if (mBookingResultData.getBackTicketResult() != null) {
                                    TicketResultData backData = mBookingResultData.getBackTicketResult();
                                    if (mBackItemData != null) {
                                        backData.setStationDEPTime(mBackItemData.getDEPTime());
                                        backData.setStationARRTime(mBackItemData.getARRTime());
                                    }
                                    mBookingResultData.setBackTicketResult(backData);
                                }
                            }
                        } else {
                            mBookingResultData = BookingResultData.parserUpdateBookingResultData(DataNode, mBookingResultData);
                            if (mBookingResultData.getGoTicketResult() != null) {
                                TicketResultData goData = mBookingResultData.getGoTicketResult();
                                if (mGoItemData != null) {
                                    goData.setStationDEPTime(mGoItemData.getDEPTime());
                                    goData.setStationARRTime(mGoItemData.getARRTime());
                                }
                                mBookingResultData.setGoTicketResult(goData);
                            }

                            if (mBookingResultData.getBackTicketResult() != null) {
                                TicketResultData backData = mBookingResultData.getBackTicketResult();
                                if (mBackItemData != null) {
                                    backData.setStationDEPTime(mBackItemData.getDEPTime());
                                    backData.setStationARRTime(mBackItemData.getARRTime());
                                }
                                mBookingResultData.setBackTicketResult(backData);
                            }
                        }
                        // startIntent finishes from this worker thread with RESULT_OK;
                        // closeProgressDialog below still runs afterwards.
                        startIntent();
                    } else {// 失敗
                        // Failure path: a non-empty server Description is shown, otherwise a
                        // generic connection message. A new captcha is loaded so the next attempt
                        // has a fresh session code.
                        progressDialog.dismiss();
                        if (resultNode.has("Description") && !ACUtility.isNullOrEmptyString(resultNode.get("Description").asText())) {
                            mDescription = resultNode.get("Description").asText();
                        } else {
                            mDescription = ACUtility.getResourceString(R.string.connection_exception);
                        }
                        getCaptchaData();
                        showErrorDialogOnUiThread();
                    }
                    // Runs on both paths; the null and isShowing checks stop a second dismiss
                    // after the failure branch has already closed the dialog.
                    closeProgressDialog();
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------------------------------------------------------------------------------------
    // UI
    //----------------------------------------------------------------------------------------------
    private void closeProgressDialog() {
        // Posted to the UI thread because the booking worker calls it.
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

    /**
     * Returns the mode as GO_OR_BACK and the new or updated BookingResultData, then closes the
     * screen.
     */
    private void startIntent() {
        Intent intent = new Intent();
        intent.putExtra("GO_OR_BACK", goBack);
        intent.putExtra("BookingResultData", mBookingResultData);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Cancels back to the caller, echoing the mode it was started with, or 0 when that extra is
     * absent.
     */
    private void setResultCancel() {
        Intent intent = new Intent();
        intent.putExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", getIntent().getIntExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0));
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * While a selection dialog is showing, back gets the default handling; otherwise the screen
     * closes with RESULT_CANCELED, the same as the title bar's left icon.
     */
    @Override
    public void onBackPressed() {
        if ((mSelectIdDialog != null && mSelectIdDialog.isShowing())) {
            super.onBackPressed();
        } else if ((mSelectIdDialog != null && mSelectIdDialog.isShowing())) {
            super.onBackPressed();
        } else if ((mSelectTicketTypeDialog != null && mSelectTicketTypeDialog.isShowing())) {
            super.onBackPressed();
        } else if ((mSelectTicketsDialog != null && mSelectTicketsDialog.isShowing())) {
            super.onBackPressed();
        } else {
            setResultCancel();
        }
    }

    private void showFinishDialogOnUiThread() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    showFinishDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the booking worker show the error dialog, which is created on the UI thread.
     */
    private void showErrorDialogOnUiThread() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    showErrorDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the booking-failed message and closes the screen when its button is tapped.
     */
    private void showFinishDialog() {
        CollectSuccessDialog cDialog = new CollectSuccessDialog(mContext, getResources().getString(R.string.booking_ticket_failed),
                new CollectSuccessDialog.TCDialogListener() {

                    @Override
                    public void onDialogClick(int which) {
                        finish();
                    }
                });
        cDialog.show();
    }

    /**
     * Shows mDescription in a dialog built without a click listener; callers on worker threads go
     * through showErrorDialogOnUiThread.
     */
    private void showErrorDialog() {
        CollectSuccessDialog cDialog = new CollectSuccessDialog(mContext, mDescription);
        cDialog.show();
    }

    /**
     * Marks the activity as paused for the no-network dialog check, and re-enables the refresh
     * button in case a captcha load left it disabled.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsFinishActivity = true;

        reFreshButton.setClickable(true);
    }

}
