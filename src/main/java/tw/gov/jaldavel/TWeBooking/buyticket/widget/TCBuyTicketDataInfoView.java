/*
 * A list row that shows one train from a ticket search and turns taps on it into actions.
 * setItemData stores a TCBuyTicketDataInformation and a BookingResultData and redraws every label
 * and icon from them. Tapping the booking icon hands both objects back to the hosting Activity as
 * its result and finishes it. Tapping the train icon opens a dialog whose choices open the
 * process-station screen, save a favorite on a worker thread, or open a share dialog that builds
 * an SMS or mail text on a worker thread. Worker threads show their dialogs by posting to a
 * Handler made in the constructor, and several paths cast the Context to Activity, so it must be
 * one.
 */
package tw.gov.jaldavel.TWeBooking.buyticket.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.dialog.CollectByStationDialog;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.SendMsgDialog;
import tw.gov.jaldavel.TWeBooking.dialog.ShowTrainFunctionDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.TRUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;
import tw.gov.jaldavel.TWeBooking.inquire.TrainInquireProcessStationResultActivity;
import tw.gov.jaldavel.TWeBooking.train.data.BookingResultData;
import tw.gov.jaldavel.TWeBooking.train.data.DiscountFaresData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

/**
 * Every click handler and redraw reads mItemData, so setItemData must run before the row is shown
 * or tapped.
 */
public class TCBuyTicketDataInfoView extends RelativeLayout {
    private RelativeLayout mTrainInfoRelativeLayout = null;

    private ImageView mLineImageView;
    private ImageView mOverNightImageView;
    private ImageView mCrippleImageView;
    private ImageView mDinningImageView;
    private ImageView mNursingImageView;
    private ImageView mNormalTrainImageView;
    private ImageView mNewYearTrainImageView;
    private ImageView mPackageImageView;
    private ImageView mIconImageView;
    private ImageView mBookingImageView;

    private TextView mTrainTypeTextView;
    private TextView mTrainNumberTextView;
    private TextView mFromTextView;
    private TextView mToTextView;
    private TextView mDepartTimeTextView;
    private TextView mArriveTimeTextView;
    private TextView mPriceTextView;
    private TextView mDurationTextView;
    private TextView mRemarkTextView;
    private TextView mStatus;

    private CollectByStationDialog mCollectByStationDialog;
    private ShowTrainFunctionDialog mShowTrainFunctionDialog;
    private SendMsgDialog mSendMsgDialog;

    private String mSendMsg;
    /**
     * Refreshed from the collect dialog on every icon tap and read later by the favorite-saving
     * thread to choose between inserting and the "already collected" dialog.
     */
    private boolean mIsCollceted;
    /**
     * Also read from worker threads by the favorite and share paths; those threads see whatever
     * item is stored when they run.
     */
    private TCBuyTicketDataInformation mItemData;
    private BookingResultData mBookingResultData;
    /**
     * Replaced with a fresh copy of mItemData each time a process-station view or share text is
     * prepared.
     */
    private TrainInfo_AllDataItem mSelectedData;
    private DiscountFaresData mDiscountFaresData;
    /**
     * Created with no Looper argument, so it posts to the thread that built this view, which is
     * where the worker threads send their dialogs.
     */
    private Handler mHandler;
    private Context mContext;

    public TCBuyTicketDataInfoView(Context context) {
        super(context);
        mContext = context;
        mSendMsg = "";
        mHandler = new Handler();

        // Views, listeners and dialogs are bound only when the inflater service is returned; the
        // rest of the class relies on these fields being set.
        LayoutInflater mLayoutInflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        if (mLayoutInflater != null) {
            // Passing this as the root attaches the row layout as children of this RelativeLayout,
            // which is why findViewById below can find the views.
            mLayoutInflater.inflate(R.layout.listview_item_ticket_information, this);

            mTrainInfoRelativeLayout = (RelativeLayout)findViewById(R.id
                    .relativeLayoutTrainInfo);
            mLineImageView = (ImageView)findViewById(R.id.imageViewLine);
            mOverNightImageView = (ImageView)findViewById(R.id.imageViewOverNight);
            mCrippleImageView = (ImageView)findViewById(R.id.imageViewCripple);
            mDinningImageView = (ImageView)findViewById(R.id.imageViewDinning);
            mNursingImageView = (ImageView)findViewById(R.id.imageViewNursing);
            mNormalTrainImageView = (ImageView)findViewById(R.id.imageViewNormalTrain);
            mNewYearTrainImageView = (ImageView)findViewById(R.id.imageViewNewYearTrain);
            mPackageImageView = (ImageView)findViewById(R.id.imageViewPackage);
            mIconImageView = (ImageView)findViewById(R.id.imageViewIcon);
            mBookingImageView = (ImageView)findViewById(R.id.imageViewBooking);
            mBookingImageView.setClickable(true);

            mTrainTypeTextView = (TextView)findViewById(R.id.textViewTrainType);
            mTrainNumberTextView = (TextView)findViewById(R.id.textViewTrainNumber);
            mFromTextView = (TextView)findViewById(R.id.textViewFrom);
            mToTextView = (TextView)findViewById(R.id.textViewTo);
            mDepartTimeTextView = (TextView)findViewById(R.id.textViewDepartTime);
            mArriveTimeTextView = (TextView)findViewById(R.id.textViewArriveTime);
            mPriceTextView = (TextView)findViewById(R.id.textViewPrice);
            mDurationTextView = (TextView)findViewById(R.id.textViewDuration);
            mRemarkTextView = (TextView)findViewById(R.id.textViewRemark);
            mStatus = (TextView)findViewById(R.id.textStatus);

            // One listener serves the whole row, the booking icon and the train icon, and tells
            // them apart by view id.
            ButtonOnClickListener eventListener = new ButtonOnClickListener();
            mTrainInfoRelativeLayout.setOnClickListener(eventListener);
            mBookingImageView.setOnClickListener(eventListener);
            mIconImageView.setOnClickListener(eventListener);

            // Each row builds its dialogs once and reuses them on every tap.
            mCollectByStationDialog = new CollectByStationDialog(mContext,
                    mCollectByStationDialogListener);
            mShowTrainFunctionDialog = new ShowTrainFunctionDialog(mContext);
            mSendMsgDialog = new SendMsgDialog(mContext,
                    mSendMsgDialogListener);
            mIsCollceted = false;
            // A placeholder so mSelectedData is not null before any dialog choice replaces it.
            mSelectedData = new TrainInfo_AllDataItem();
        }
    }

    /**
     * Rebinds the whole row; call it again whenever the row is to show another item.
     */
    public void setItemData(TCBuyTicketDataInformation itemData,
                            BookingResultData bookingResultData) {
        mItemData = itemData;
        mBookingResultData = bookingResultData;
        updateContentView();
    }

    /**
     * Fills text fields first, then times, train type and price, then the spec icons, booking
     * icon, delay status, line image and car-class icon.
     */
    private void updateContentView() {
        mTrainNumberTextView.setText(mItemData.getTrain());
        mFromTextView.setText(mItemData.getTrainDepStationName());
        mToTextView.setText(mItemData.getTrainArrStationName());
        mRemarkTextView.setText(mItemData.getNote());

        setTrainTimeText();
        setTrainTypeText();
        setTicketPrices();

        // Each spec code from 1 to 7 toggles one icon between VISIBLE and GONE; a spec list of [2,
        // 6] shows the cripple and dining icons and removes the other five from the layout.
        if (mItemData.getSpecList().contains(1)) {
            mPackageImageView.setVisibility(VISIBLE);
        } else {
            mPackageImageView.setVisibility(GONE);
        }
        if (mItemData.getSpecList().contains(2)) {
            mCrippleImageView.setVisibility(VISIBLE);
        } else {
            mCrippleImageView.setVisibility(GONE);
        }
        if (mItemData.getSpecList().contains(3)) {
            mNormalTrainImageView.setVisibility(VISIBLE);
        } else {
            mNormalTrainImageView.setVisibility(GONE);
        }
        if (mItemData.getSpecList().contains(4)) {
            mOverNightImageView.setVisibility(VISIBLE);
        } else {
            mOverNightImageView.setVisibility(GONE);
        }
        if (mItemData.getSpecList().contains(5)) {
            mNewYearTrainImageView.setVisibility(VISIBLE);
        } else {
            mNewYearTrainImageView.setVisibility(GONE);
        }
        if (mItemData.getSpecList().contains(6)) {
            mDinningImageView.setVisibility(VISIBLE);
        } else {
            mDinningImageView.setVisibility(GONE);
        }
        if (mItemData.getSpecList().contains(7)) {
            mNursingImageView.setVisibility(VISIBLE);
        } else {
            mNursingImageView.setVisibility(GONE);
        }

        // Booking icon depends on SDK level, inquiry mode and departure time
        if (Build.VERSION.SDK_INT < 21) {
            // On SDK levels below 21 the booking icon stays INVISIBLE, keeping its space, whatever
            // the item data says.
            mBookingImageView.setVisibility(INVISIBLE);
        } else if (WELVEBEXApplication.getUserInfoSingletonInstance()
                .isOnlineInquire()) {
            // In online-inquiry mode the item's own bookable flag alone decides the booking icon.
            if (mItemData.isBookable()) {
                mBookingImageView.setVisibility(VISIBLE);
            } else {
                mBookingImageView.setVisibility(INVISIBLE);
            }
        } else {
            // Outside online-inquiry mode the icon can show only when the item allows booking by
            // time and its express flag is 1; every other case hides it.
            if(mItemData.isShowBookingByTime()){
                if (mItemData.getIsExpress() == 1) {
                    // 60 * 60 * 1000 is 3,600,000 ms, one hour. It goes to ACUtility with the date
                    // and departure time joined by a space, and only a true result shows the icon.
                    long limitDate = 60 * 60 * 1000;
                    boolean compareIsLess = ACUtility
                            .exceedDateLimintTimeColon(
                                    mItemData.getDate() + " " + mItemData.getDEPTime(),
                                    limitDate);
                    if (compareIsLess == false) {
                        mBookingImageView.setVisibility(INVISIBLE);
                    } else {
                        mBookingImageView.setVisibility(VISIBLE);
                    }
                } else {
                    mBookingImageView.setVisibility(INVISIBLE);
                }
            }else{
                mBookingImageView.setVisibility(INVISIBLE);
            }
        }

        // An empty delay string or "-1" hides the status. "0" shows the on-time text. Any other
        // value, such as "5", shows the delay text, then "5", then the minute text.
        if (mItemData.getDelayMinute().length() <= 0 || mItemData.getDelayMinute().equals("-1")) {
            mStatus.setVisibility(INVISIBLE);
        } else {
            if(mItemData.getDelayMinute().equals("0")){
                mStatus.setText(mContext.getResources().getString(R.string.on_time));
            }else{
                mStatus.setText(mContext.getResources().getString(R.string.delay) +
                        mItemData.getDelayMinute() +
                        mContext.getResources().getString(R.string.minute));
            }
            mStatus.setVisibility(VISIBLE);
        }

        setImageViewLine();
        setCarClassImage();
    }

    /**
     * Picks the fare to show by how many discount rows match the item. When the count is 0, a
     * date-based discount of type 2 multiplies the base fare by its rate and rounds. For example,
     * 123 * 0.9 = 110.7 is shown as "111". When matching rows exist, a discount of type 1 replaces
     * the fare with the discount row's own ticket price. In all other cases the item's base fare
     * is shown unchanged. Both lookups must return an object, since the log and type checks read
     * it at once.
     */
    private void setTicketPrices() {
        int TotlaCount = 0;
        TotlaCount = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
                .selectDiscountFaresCounts(mItemData);
        if (TotlaCount == 0) {

            mDiscountFaresData = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
                    .selectDiscountFaresByDate(mItemData);

            // Writes a debug log only; the values computed here do not affect what is shown.
            UtilDebug.Log("TCBuyTicketDataInfoView", "TotlaCount == 0"
                    + ", Price: " + mItemData.getTicketPrice()
                    + ",Discount: " + mDiscountFaresData.getDiscountRate()
                    + ",FinalPrice: " + mItemData.getTicketPrice() * mDiscountFaresData.getDiscountRate()
                    + ",四捨五入FinalPrice: +" + Math.round(mItemData.getTicketPrice() * mDiscountFaresData.getDiscountRate())
                    + "  carclass = " + mItemData.getCarClass() + "   getTrain = " + mItemData.getTrain()
                    + "  type = " + mDiscountFaresData.getType()
                    + "  "
                    + String.valueOf(mDiscountFaresData.getTicketPrice())
            );
            // Math.round on a double returns a long, so the text holds a whole number with no
            // decimal part.
            if (mDiscountFaresData.getType() == 2) {
                double price = mItemData.getTicketPrice() * mDiscountFaresData.getDiscountRate();
                mPriceTextView.setText(String.valueOf(Math.round(price)));
            } else {
                mPriceTextView.setText(String.valueOf(mItemData.getTicketPrice()));
            }

        } else {

            mDiscountFaresData = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
                    .selectDiscountFares(mItemData);
            UtilDebug.Log("TCBuyTicketDataInfoView", "TotlaCount != 0"
                    + ", Price: " + mItemData.getTicketPrice()
                    + ",Discount: " + mDiscountFaresData.getDiscountRate()
                    + ",FinalPrice: " + mItemData.getTicketPrice() * mDiscountFaresData.getDiscountRate()
                    + ",四捨五入FinalPrice: +" + Math.round(mItemData.getTicketPrice() * mDiscountFaresData.getDiscountRate())
            );
            // In this branch a type 1 discount shows a fixed price from the discount data rather
            // than a rate applied to the base fare.
            if (mDiscountFaresData.getType() == 1) {
                mPriceTextView.setText(String.valueOf(mDiscountFaresData.getTicketPrice()));
            } else {
                mPriceTextView.setText(String.valueOf(mItemData.getTicketPrice()));
            }
        }
    }

    /**
     * Departure and arrival times are reformatted to HH:mm by ACUtility; the duration string is
     * shown as stored.
     */
    private void setTrainTimeText() {
        mDepartTimeTextView.setText(ACUtility.convertTimeToHHmm(mItemData.getDEPTime()));
        mArriveTimeTextView.setText(ACUtility.convertTimeToHHmm(mItemData.getARRTime()));
        mDurationTextView.setText(mItemData.getDuration());
    }

    /**
     * Maps the car-class code to a display name through the shared railway-info map. A code
     * missing from the map passes null, which a TextView shows as empty text.
     */
    private void setTrainTypeText() {
        String carClass = WELVEBEXApplication.getRailwayInfoSingletonInstance()
                .mTrainTypeHashMap.get(mItemData.getCarClass());
        mTrainTypeTextView.setText(carClass);
    }

    /**
     * Only line values 0, 1 and 2 set an image; any other value leaves the image the view already
     * had.
     */
    private void setImageViewLine() {
        if (mItemData.getLine() == 0) {
            mLineImageView.setImageResource(R.drawable.tab2);
        } else if (mItemData.getLine() == 1) {
            mLineImageView.setImageResource(R.drawable.mountain);
        } else if (mItemData.getLine() == 2) {
            mLineImageView.setImageResource(R.drawable.sea);
        }
    }

    /**
     * Groups car-class codes onto icon drawables. Any code not listed gets trainm1, the same icon
     * as the 1101 and 1108–110F group.
     */
    private void setCarClassImage() {
        switch (mItemData.getCarClass()) {
            case "1100":
            case "1103":
                mIconImageView.setImageResource(R.drawable.trainm7);
                break;
            case "1101":
            case "1108":
            case "1109":
            case "110A":
            case "110B":
            case "110C":
            case "110D":
            case "110E":
            case "110F":
                mIconImageView.setImageResource(R.drawable.trainm1);
                break;
            case "1102":
                mIconImageView.setImageResource(R.drawable.trainm5);
                break;
            case "1107":
                mIconImageView.setImageResource(R.drawable.trainm4);
                break;
            case "1110":
            case "1111":
            case "1114":
            case "1115":
            case "1120":
                mIconImageView.setImageResource(R.drawable.trainm2);
                break;
            case "1130":
            case "1131":
            case "1132":
                mIconImageView.setImageResource(R.drawable.trainm8);
                break;
            case "1140":
            case "1141":
                mIconImageView.setImageResource(R.drawable.trainm6);
                break;
            default:
                mIconImageView.setImageResource(R.drawable.trainm1);
                break;
        }
    }

    /**
     * Returns the chosen item under "KEY_OF_TICKET_CHOOSEN_TICKET" and the booking result under
     * "BookingResultData" with RESULT_OK, then closes the screen. The caller must have started
     * this Activity for a result to receive them.
     */
    private void bookingOnClick() {
        Activity activity = (Activity) mContext;
        Intent intent = new Intent();
        intent.putExtra("KEY_OF_TICKET_CHOOSEN_TICKET", mItemData);
        intent.putExtra("BookingResultData", mBookingResultData);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Runs the favorite insert on a new thread so the database write stays off the thread that
     * handled the click. Failures are only printed, so the user sees no dialog when the insert
     * throws.
     */
    private void saveFavoriteOnBackGroundThreadProcess() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reads the flag iconOnClick set before the dialog was shown, so a train
                        // already collected gets the "already collected" dialog and nothing is
                        // inserted.
                        if (mIsCollceted == false) {
                            RailwayDBControlSingleton mRailwayDBControlSingleton = WELVEBEXApplication
                                    .getRailwayDBControlSingletonInstance();
                            Favorites mFavorites = new Favorites();
                            // A new UUID each time gives every saved favorite its own ID.
                            mFavorites.setFavoriteID(ACUtility.getUUIDString());
                            // Type 1 and search type 0 mark this as a train-based favorite for the
                            // database layer; the departure and arrival times fill the search time
                            // fields.
                            mFavorites.setFavoriteType(1);
                            mFavorites.setSearchType(0);
                            mFavorites.setTrain(mItemData.getTrain());
                            mFavorites.setFromStation(mItemData.getDEPStation());
                            mFavorites.setToStation(mItemData.getARRStation());
                            mFavorites.setSearchDepartureTime(mItemData.getDEPTime());
                            mFavorites.setSearchReturnTime(mItemData.getARRTime());
                            mFavorites.setLineDir(mItemData.getLineDir());
                            // Update and create times come from two separate calls, so they can
                            // differ if the clock moves between them.
                            mFavorites.setUpdateTime(ACUtility.getNowFormattedDateString());
                            mFavorites.setCreateTime(ACUtility.getNowFormattedDateString());
                            mRailwayDBControlSingleton.insertFavorites(mFavorites);
                            // Shown only after insertFavorites returns without throwing.
                            showSuccessOnMainThread();
                        } else {
                            showCollectedOnMainThread();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The worker thread cannot build a dialog itself, so it posts the work to mHandler, which runs
     * it on the constructing thread.
     */
    private void showCollectedOnMainThread() {
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CollectSuccessDialog mCollectSuccessDialog = new CollectSuccessDialog(mContext,
                            mContext.getString(R.string.collect_already_exclamation));
                    mCollectSuccessDialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showCollectedOnMainThread, but passes a button label as a second string.
     */
    private void showSuccessOnMainThread() {
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CollectSuccessDialog mCollectSuccessDialog = new CollectSuccessDialog(mContext,
                            mContext.getString(R.string.collect_success_exclamation),
                            mContext.getString(R.string.booking_ok));
                    mCollectSuccessDialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trainInfoOnClick() {
        mShowTrainFunctionDialog.show();
    }

    /**
     * The collected state for this train, checked with mode 0, is read before the dialog opens, so
     * choice 2 acts on the state at tap time.
     */
    private void iconOnClick() {
        mIsCollceted = mCollectByStationDialog.isCollectDataByTrainOfStation(mItemData.getTrain(),
                0);
        mCollectByStationDialog.show();
    }

    /**
     * Called only from worker threads, so the process-station database query here runs off the UI
     * thread.
     */
    private void setMsg() {
        // A fresh copy each call keeps station data filled in by an earlier query from carrying
        // over to another item.
        mSelectedData = new TrainInfo_AllDataItem(mItemData);
        String DirString = "";
        if (mSelectedData.getLineDir() == 0) {
            DirString = mContext.getResources().getString(R.string.clockwise);
        } else {
            DirString = mContext.getResources().getString(R.string.anti_clockwise);
        }
        RealRailwayDBControlSingleton mRealRailwayDBControlSingleton =
                WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
        // Passes the copy to the process-station query before the message reads its train number.
        mRealRailwayDBControlSingleton.selectTrainProcessStation(mSelectedData);

        // Builds the share text as a title line, then departure and arrival stations, then train
        // type. A blank line follows, then train number, fare and departure time cut to HH:mm.
        mSendMsg = mContext.getResources().getString(R.string.msg_ticket_inquire) + "\n"
                + mContext.getResources().getString(R.string.msg_depart_statoin) + mItemData.getDEPStationName() + "\n"
                + mContext.getResources().getString(R.string.msg_arrive_station) + mItemData.getARRStationName() + "\n"
                + mContext.getResources().getString(R.string.train_type) + TRUtility.getDisplayNameByTrainType(mItemData.getIsExpress()) + "\n\n"
                + mContext.getResources().getString(R.string.msg_train_number) + mSelectedData.getTrain() + "\n"
                + mContext.getResources().getString(R.string.msg_ticket_fare) + String.valueOf(mItemData.getTicketPrice()) + "\n"
                + mContext.getResources().getString(R.string.msg_depart_time) + ACUtility.getHHmmssToHHmm(mItemData.getDEPTime());
    }

    /**
     * Opens the messaging app with the built text preset as the SMS body through the "sms_body"
     * extra and the SMS MIME type.
     */
    private void loadProcessStationAndSetMegOnBackGroundThread() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        // setMsg must finish before mSendMsg is read on the next line; both run on
                        // this thread, so the order holds.
                        setMsg();
                        it.putExtra("sms_body", mSendMsg);
                        it.setType("vnd.android-dir/mms-sms");
                        mContext.startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the text as a plain-text ACTION_SEND with a subject, wrapped in a chooser so the user
     * picks the mail client.
     */
    private void loadProcessStationAndSetMailOnBackGroundThread() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        setMsg();
                        Intent it = new Intent(Intent.ACTION_SEND);
                        it.putExtra(Intent.EXTRA_SUBJECT,
                                mContext.getResources().getString(R.string.msg_ticket_inquire));
                        it.putExtra(Intent.EXTRA_TEXT , mSendMsg);
                        it.setType("text/plain");
                        mContext.startActivity(Intent.createChooser(it, "Choose Email Client"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Choice 1 opens the process-station screen for a copy of the item with request code 0. Choice
     * 2 saves a favorite, choice 3 opens the share dialog, and any other value does nothing.
     */
    CollectByStationDialog.DialogListener mCollectByStationDialogListener =
            new CollectByStationDialog.DialogListener() {
                public void onDialogClick(int which_do) {
                    switch (which_do) {
                        case 1:
                            Intent intent = new Intent(mContext,
                                    TrainInquireProcessStationResultActivity.class);
                            // A new copy is taken here so the screen gets the current item, not a
                            // copy left from an earlier share or tap.
                            mSelectedData = new TrainInfo_AllDataItem(mItemData);
                            intent.putExtra("KEY_OF_SELECTED_DATA_FROM_BUYTICKET",
                                    mSelectedData);
                            ((Activity) mContext).startActivityForResult(intent, 0);
                            break;
                        case 2:
                            saveFavoriteOnBackGroundThreadProcess();
                            break;
                        case 3:
                            mSendMsgDialog.show();
                            break;
                    }
                }
            };

    /**
     * Choice 1 shares by SMS and choice 2 by mail; both build the text on a worker thread, and
     * other values are ignored.
     */
    SendMsgDialog.DialogListener mSendMsgDialogListener =
            new SendMsgDialog.DialogListener() {
                public void onDialogClick(int which_do) {
                    switch (which_do) {
                        case 1:
                            loadProcessStationAndSetMegOnBackGroundThread();
                            break;
                        case 2:
                            loadProcessStationAndSetMailOnBackGroundThread();
                            break;
                    }
                }
            };

    /**
     * Ids not listed fall through to default and do nothing.
     */
    private class ButtonOnClickListener implements OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relativeLayoutTrainInfo:
                    trainInfoOnClick();
                    break;
                case R.id.imageViewBooking:
                    bookingOnClick();
                    break;
                case R.id.imageViewIcon:
                    iconOnClick();
                    break;
                default:
                    break;
            }
        }
    }
}
