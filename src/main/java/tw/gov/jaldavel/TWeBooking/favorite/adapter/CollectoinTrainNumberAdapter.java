/*
 * Shows a user's saved favorites in a list, using five row layouts chosen by each item's type:
 * by-train, round trip, single trip, by-station and a loading placeholder. getView dispatches on
 * the item type, and each row builder either reuses a tagged view holder or inflates its layout,
 * fills the texts from station lookups and train data, and attaches click listeners. Row clicks
 * copy the chosen row into shared fields (mSelectedData, mFavorite, mDeleteFavoriteID,
 * CollectionType), and the dialogs built once in the constructor read those fields later, so each
 * dialog acts on the last row clicked. A delete goes through a confirm dialog and then to an
 * outside DeleteButtonClickChangeListener. Opening a row swaps the hosting SlideMenuActivity to a
 * booking fragment or a station real-time fragment.
 */
package tw.gov.jaldavel.TWeBooking.favorite.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.dialog.CollectByTrainDialog;
import tw.gov.jaldavel.TWeBooking.dialog.ConfirmDialog;
import tw.gov.jaldavel.TWeBooking.dialog.SendMsgDialog;
import tw.gov.jaldavel.TWeBooking.dialog.ShowTrainFunctionDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.favorite.data.FavoriteItemData;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;
import tw.gov.jaldavel.TWeBooking.favorite.data.FavoritesBonusData;
import tw.gov.jaldavel.TWeBooking.fragment.BuyTicketFragment;
import tw.gov.jaldavel.TWeBooking.fragment.StationRealTimeFragment;
import tw.gov.jaldavel.TWeBooking.inquire.TrainInquireProcessStationResultActivity;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

/**
 * The context passed in is cast to Activity when a train's detail screen is launched, and to
 * SlideMenuActivity when a row is opened. Both casts are unconditional, so the adapter expects to
 * be hosted by a SlideMenuActivity.
 */
public class CollectoinTrainNumberAdapter extends BaseAdapter {

    /**
     * Backs every Adapter query. Entries are cast per type: type 0 to FavoritesBonusData, and
     * types 1 to 3 to Favorites.
     */
    private ArrayList<FavoriteItemData> mFavoriteItemDataList;
    private Context mContext;
    /**
     * Starts as an empty TrainInfo_AllDataItem, so the detail intent and setMsg never see null
     * before any train icon is clicked. After that it holds the train of the last by-train icon
     * clicked.
     */
    private TrainInfo_AllDataItem mSelectedData;
    /**
     * Written by cancel and icon clicks, and read only when the confirm dialog reports its
     * positive button.
     */
    private String mDeleteFavoriteID;
    private boolean mIsCollceted;
    /**
     * Filled by setMsg on a worker thread and read on that same thread right after, for the SMS
     * body or the email text.
     */
    private String mSendMsg;
    /**
     * Collection type forwarded to the delete listener: round-trip rows set 1, and single-trip
     * rows and train icons set 0.
     */
    private int CollectionType;
    private CollectByTrainDialog mCollectByTrainDialog;
    private ShowTrainFunctionDialog mShowTrainFunctionDialog;
    private SendMsgDialog mSendMsgDialog;
    private Favorites mFavorite;
    /**
     * Has no default value. It must be set through setDeleteButtonClickChangeListener before any
     * delete is confirmed, or the confirm callback dereferences null.
     */
    DeleteButtonClickChangeListener mDeleteButtonClickChangeListener;
    private ConfirmDialog mConfirmDialog;
    /**
     * Maps the share dialog's choice: 1 sends the selected train by SMS and 2 by email. Any other
     * value does nothing.
     */
    SendMsgDialog.DialogListener mSendMsgDialogListener = new SendMsgDialog.DialogListener() {

        @Override
        public void onDialogClick(int which) {
            switch (which) {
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
     * Builds every dialog once and keeps it for the adapter's whole life. Rows only write the
     * shared fields and call show, so no dialog is built during binding.
     */
    public CollectoinTrainNumberAdapter(Context context) {
        mFavoriteItemDataList = new ArrayList<FavoriteItemData>();
        mContext = context;
        mSendMsg = "";

        mSelectedData = new TrainInfo_AllDataItem();
        mFavorite = new Favorites();

        // Train dialog actions: 1 opens the process-station result screen for mSelectedData, 3
        // opens the share dialog, and 4 asks to confirm the delete. Other values, such as 2, are
        // ignored.
        mCollectByTrainDialog = new CollectByTrainDialog(mContext, new CollectByTrainDialog.DialogListener() {

            @Override
            public void onDialogClick(int which) {

                switch (which) {
                    case 1: {
                        // The selected train goes into the intent as an extra under
                        // KEY_OF_SELECTED_DATA. The screen is started for a result with request
                        // code 0 through the hosting Activity.
                        Intent intent = new Intent(mContext, TrainInquireProcessStationResultActivity.class);
                        intent.putExtra("KEY_OF_SELECTED_DATA", mSelectedData);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        ((Activity)mContext).startActivityForResult(intent, 0);

                        break;
                    }
                    case 3: {
                        // mSendMsgDialog is assigned later in this constructor, but the callback
                        // runs only on a user click, after construction has finished.
                        mSendMsgDialog.show();
                        break;
                    }
                    case 4: {
                        showDeleteDialog();
                        break;
                    }
                }
            }
        });
        mShowTrainFunctionDialog = new ShowTrainFunctionDialog(mContext);
        mSendMsgDialog = new SendMsgDialog(mContext, mSendMsgDialogListener);
        // The labels are passed negative first ("no"), then positive ("yes"). Id 1 is the
        // confirming choice; any other id leaves the favorite in place.
        mConfirmDialog = new ConfirmDialog(mContext, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onDialogClick(int id) {
                if (1 == id) {
                    // Passes the ID and type saved by the most recent cancel or icon click, not
                    // values captured when the dialog was built.
                    mDeleteButtonClickChangeListener.delectButtonClick(mDeleteFavoriteID, CollectionType);
                }
            }
        }, mContext.getString(R.string.no), mContext.getString(R.string.yes));
        mConfirmDialog.setTitle(R.string.delete_confirm_message);
    }

    @Override
    public int getCount() {
        return mFavoriteItemDataList.size();
    }

    @Override
    public FavoriteItemData getItem(int position) {
        return mFavoriteItemDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }
    @Override
    public int getItemViewType(int position) {
        // The type must lie in 0 to 4, because getViewTypeCount reports 5 and ListView recycles
        // views only among rows of the same type.
        return mFavoriteItemDataList.get(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of cases handled in getView.
        return 5;
    }
    /**
     * Each builder gets a recycled view of the same type, or null. An item type outside 0 to 4
     * falls to default and returns convertView unchanged, which may be null.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        FavoriteItemData data = getItem(position);
        UtilDebug.Log("FavoriteItemData", " data.getItemType() = " + data.getItemType());
        switch(data.getItemType())
        {
            case 0:
                v = byTrain(position, v, parent);
                break;
            case 1:
                v = roundTrip(position, v, parent);
                break;
            case 2:
                v = singleTrip(position, v, parent);
                break;
            case 3:
                v = byStation(position, v, parent);
                break;
            case 4:
                v = loading(position, v, parent);
                break;
            default:
                break;
        }

        return v;
    }
    /**
     * Builds a round-trip favorite row: both stations, the train type, the departure and return
     * times, a cancel button, and a content area that opens booking.
     */
    private View roundTrip(int position, View v, ViewGroup parent) {
        RoundTripHolder svh;
        // A tagged view is reused with its holder. Recycling is per view type, so the tag is
        // always a RoundTripHolder here.
        if (v != null && v.getTag() != null) {
            svh = (RoundTripHolder) v.getTag();
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_collect_round_trip,
                    parent, false);
            svh = new RoundTripHolder();
            svh.TextViewDeparture = (TextView) v.findViewById(R.id.TextViewDeparture);
            svh.TextViewReturn = (TextView) v.findViewById(R.id.TextViewReturn);
            svh.TextViewTrainType = (TextView) v.findViewById(R.id.TextViewTrainType);
            svh.TextViewDepartureDate = (TextView) v.findViewById(R.id.TextViewDepartureDate);
            svh.TextViewReturnDate = (TextView) v.findViewById(R.id.TextViewReturnDate);
            svh.RelativeLayoutCancel = (RelativeLayout)v.findViewById(R.id. RelativeLayoutCancel);
            svh.RelativeLayoutContentBackground = (RelativeLayout) v.findViewById(R.id.relativeLayoutContentBackground);
            v.setTag(svh);
        }

        // Round-trip items must be Favorites instances, or this cast throws.
        final Favorites itemData = (Favorites)getItem(position);

        String fromstation;
        String tostation;
        // Only Locale.TAIWAN shows Chinese station names; every other locale shows English names.
        if(LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
            fromstation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getFromStation()).getChineseName();
            tostation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getToStation()).getChineseName();
        } else {
            fromstation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getFromStation()).getEnglishName();
            tostation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getToStation()).getEnglishName();
        }

        svh.TextViewDeparture.setText(fromstation);
        svh.TextViewReturn.setText(tostation);

        // getSearchIsExpress is used as an index into mTrainNumberTypeArrayList, so it must lie
        // within that list's bounds.
        svh.TextViewTrainType.setText(WELVEBEXApplication.getRailwayInfoSingletonInstance().
                                      mTrainNumberTypeArrayList.
                                      get(itemData.getSearchIsExpress()));

        // Each search time is split on spaces and element 1 is shown. For example, "x y" shows
        // "y"; a value without a space throws ArrayIndexOutOfBoundsException.
        String[] departTime = itemData.getSearchDepartureTime().split(" ");
        String[] returnTime = itemData.getSearchReturnTime().split(" ");
        svh.TextViewDepartureDate.setText(departTime[1]);
        svh.TextViewReturnDate.setText(returnTime[1]);
        // Listeners are set again on every bind, so a recycled row always acts on the item it
        // currently shows.
        svh.RelativeLayoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteFavoriteID = itemData.getFavoriteID();
                CollectionType =1;
                showDeleteDialog();
            }
        });

        // Stores the row as mFavorite and passes it as KEY_OF_FAVORITE to a new BuyTicketFragment.
        // The title is set before the fragment is switched in.
        svh.RelativeLayoutContentBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFavorite = itemData;
                Bundle args = new Bundle();
                if (mFavorite != null) {
                    args.putParcelable("KEY_OF_FAVORITE", mFavorite);
                }
                Fragment newContent = new BuyTicketFragment();
                newContent.setArguments(args);
                ((SlideMenuActivity)mContext).setTitleText(R.string.reserve_mainpage);
                if (newContent != null) {
                    switchFragment(newContent);
                }
            }
        });

        return v;
    }
    /**
     * Does nothing unless the context is a SlideMenuActivity. The callers have already cast the
     * context to that class to set the title.
     */
    private void switchFragment(Fragment fragment) {
        if (mContext != null
                && mContext instanceof SlideMenuActivity) {
            SlideMenuActivity fca = (SlideMenuActivity) mContext;
            fca.switchContent(fragment);
        }
    }
    /**
     * Builds a single-trip favorite row. Unlike round trip, station names come from the railway
     * database by station ID rather than from the locale choice, and only the departure time is
     * shown.
     */
    private View singleTrip(int position, View v, ViewGroup parent) {
        SingleTripHolder svh;
        if (v != null && v.getTag() != null) {
            svh = (SingleTripHolder) v.getTag();
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_collect_single_trip,
                    parent, false);
            svh = new SingleTripHolder();
            svh.TextViewDeparture = (TextView) v.findViewById(R.id.TextViewDeparture);
            svh.TextViewReturn = (TextView) v.findViewById(R.id.TextViewReturn);
            svh.TextViewTrainType = (TextView) v.findViewById(R.id.TextViewTrainType);
            svh.TextViewDate = (TextView) v.findViewById(R.id.TextViewDate);
            svh.RelativeLayoutCancel = (RelativeLayout)v.findViewById(R.id. RelativeLayoutCancel);
            svh.RelativeLayoutContentBackground = (RelativeLayout) v.findViewById(R.id.relativeLayoutContentBackground);
            v.setTag(svh);
        }

        final Favorites itemData = (Favorites)getItem(position);

        // selectStationByID returns the text shown for each station.
        RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
        String fromstation = instance.selectStationByID(itemData.getFromStation());
        String  tostation = instance.selectStationByID(itemData.getToStation());

        svh.TextViewDeparture.setText(fromstation);
        svh.TextViewReturn.setText(tostation);

        svh.TextViewTrainType.setText(WELVEBEXApplication.getRailwayInfoSingletonInstance().
                 mTrainNumberTypeArrayList.
                 get(itemData.getSearchIsExpress()));

        // As in round trip, element 1 of the space-split departure time is shown, so the value
        // must contain a space.
        String[] Location = itemData.getSearchDepartureTime().split(" ");
        svh.TextViewDate.setText(Location[1]);
        svh.RelativeLayoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteFavoriteID = itemData.getFavoriteID();
                // Single-trip deletes are reported to the listener with type 0.
                CollectionType = 0;
                showDeleteDialog();
            }
        });
        svh.RelativeLayoutContentBackground.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Same navigation as a round-trip row: the favorite is passed to BuyTicketFragment
                // under KEY_OF_FAVORITE.
                mFavorite = itemData;
                Bundle args = new Bundle();
                if (mFavorite != null) {
                    args.putParcelable("KEY_OF_FAVORITE", mFavorite);
                }
                Fragment newContent = new BuyTicketFragment();
                newContent.setArguments(args);

                ((SlideMenuActivity)mContext).setTitleText(R.string.reserve_mainpage);
                if (newContent != null) {
                    switchFragment(newContent);
                }
            }
        });
        return v;
    }
    /**
     * Builds a by-station favorite row showing one station, its line direction and the train type.
     * Opening the row goes to station real-time info instead of booking.
     */
    private View byStation(int position, View v, ViewGroup parent) {
        StationHolder svh;
        if (v != null && v.getTag() != null) {
            svh = (StationHolder) v.getTag();
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_collect_by_station,
                    parent, false);
            svh = new StationHolder();
            svh.TextViewStation = (TextView) v.findViewById(R.id.TextViewStation);
            svh.TextViewLineDir = (TextView) v.findViewById(R.id.TextViewLineDir);
            svh.TextViewTrainType = (TextView) v.findViewById(R.id.TextViewTrainType);
            svh.RelativeLayoutCancel = (RelativeLayout)v.findViewById(R.id. RelativeLayoutCancel);
            svh.RelativeLayoutContentBackground = (RelativeLayout) v.findViewById(R.id.relativeLayoutContentBackground);
            v.setTag(svh);
        }
        RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
        final Favorites itemData = (Favorites)getItem(position);

        String station = instance.selectStationByID(itemData.getFromStation());
        svh.TextViewStation.setText(station);

        // Line direction 0 shows clockwise; any other value, including negatives, shows
        // anti-clockwise.
        int linedir = itemData.getLineDir();
        String linedirstr;
        if (linedir == 0)
            linedirstr = mContext.getResources().getString(R.string.clockwise);
        else
            linedirstr = mContext.getResources().getString(R.string.anti_clockwise);
        svh.TextViewLineDir.setText(linedirstr);

        // As in the other rows, the express value indexes mTrainNumberTypeArrayList.
        svh.TextViewTrainType.setText(WELVEBEXApplication.getRailwayInfoSingletonInstance().
                mTrainNumberTypeArrayList.
                get(itemData.getSearchIsExpress()));

        svh.RelativeLayoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the favorite ID is recorded here before the confirm dialog opens.
                mDeleteFavoriteID = itemData.getFavoriteID();
                showDeleteDialog();
            }
        });
        svh.RelativeLayoutContentBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFavorite = itemData;
                Bundle args = new Bundle();
                if (mFavorite != null) {
                    args.putParcelable("KEY_OF_FAVORITE", mFavorite);
                }
                // The favorite goes to StationRealTimeFragment under the same KEY_OF_FAVORITE key
                // the booking rows use.
                Fragment newContent = new StationRealTimeFragment();
                newContent.setArguments(args);
                ((SlideMenuActivity)mContext).setTitleText(R.string.train_real_time_station);
                if (newContent != null) {
                    switchFragment(newContent);
                }
            }
        });
        return v;
    }
    /**
     * Builds a by-train favorite row from the FavoritesBonusData's train record. It shows the
     * train number, the end stations (twice), the delay note, times, remark, type, the icon chosen
     * by car class, and the service icons.
     */
    private View byTrain(int position, View v, ViewGroup parent) {
        TrainHolder svh;
        if (v != null && v.getTag() != null) {
            svh = (TrainHolder) v.getTag();
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_ticket_information_v2,
                    parent, false);
            svh = new TrainHolder();
            svh.imageViewIcon = (ImageView) v.findViewById(R.id.imageViewIcon);
            svh.ImageViewOverNight = (ImageView) v.findViewById(R.id.ImageViewCrossNight);
            svh.ImageViewCripple = (ImageView) v.findViewById(R.id.ImageViewDisability);
            svh.ImageViewPackage = (ImageView) v.findViewById(R.id.ImageViewTransport);
            svh.ImageViewDinning = (ImageView) v.findViewById(R.id.ImageViewFood);
            svh.ImageViewNursing = (ImageView) v.findViewById(R.id.ImageViewNursing);
            svh.ImageViewUsual = (ImageView) v.findViewById(R.id.ImageViewUsual);
            svh.ImageViewUnusal = (ImageView) v.findViewById(R.id.ImageViewUnusal);

            svh.ImageViewBooking = (ImageView) v.findViewById(R.id.imageViewBooking);
            svh.ImageViewLine = (ImageView) v.findViewById(R.id.imageViewLine);
            svh.TextViewTrainNumber = (TextView) v.findViewById(R.id.TextViewNumber);
            svh.TextViewFrom = (TextView) v.findViewById(R.id.TextViewFrom);
            svh.TextViewTo = (TextView) v.findViewById(R.id.TextViewTo);
            svh.TextViewFrom2 = (TextView) v.findViewById(R.id.TextViewFrom2);
            svh.TextViewTo2 = (TextView) v.findViewById(R.id.TextViewTo2);
            svh.TextViewTimeRemark = (TextView) v.findViewById(R.id.TextViewTimeRemark);
            svh.TextViewDepartTime = (TextView) v.findViewById(R.id.TextViewOutTime);
            svh.TextViewArriveTime = (TextView) v.findViewById(R.id.TextViewInTime);
            svh.TextViewPrice = (TextView) v.findViewById(R.id.textViewPrice);
            svh.TextViewRemark = (TextView) v.findViewById(R.id.TextViewRemark);
            svh.TextViewTrainType = (TextView) v.findViewById(R.id.TextViewTrainType);
            svh.relativeLayoutTimeRemark = (RelativeLayout) v.findViewById(R.id.relativeLayoutTimeRemark);
            svh.RelativeLayoutItems = (RelativeLayout) v.findViewById(R.id.RelativeLayoutItems);

            v.setTag(svh);
        }

        // By-train items must be FavoritesBonusData, which supplies the train record and also
        // serves as the Favorites stored in mFavorite on click.
        final FavoritesBonusData itemData = (FavoritesBonusData) getItem(position);


        String fromstation;
        String tostation;
        if(LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
            // The first and last entries of the station list give the from and to stations. An
            // empty station list throws IndexOutOfBoundsException.
            fromstation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getTrainInfo_AllDataItem().getStationList().get(0)).getChineseName();
            tostation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getTrainInfo_AllDataItem().getStationList().get(itemData.getTrainInfo_AllDataItem().getStationList().size()-1)).getChineseName();
        } else {
            fromstation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getTrainInfo_AllDataItem().getStationList().get(0)).getEnglishName();
            tostation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getTrainInfo_AllDataItem().getStationList().get(itemData.getTrainInfo_AllDataItem().getStationList().size()-1)).getEnglishName();
        }
        svh.TextViewTrainNumber.setText(itemData.getTrainInfo_AllDataItem().getTrain());

        svh.TextViewFrom.setText(fromstation);
        svh.TextViewTo.setText(tostation);
        svh.TextViewFrom2.setText(fromstation);
        svh.TextViewTo2.setText(tostation);

        // An empty note or "-1" hides the delay line with INVISIBLE, which keeps its space. "0"
        // shows on-time. Any other value, for example "5", shows the delay text, then "5", then
        // the minute text.
        if (itemData.getTrainInfo_AllDataItem().getTimeNote().length() > 0
                && !itemData.getTrainInfo_AllDataItem().getTimeNote().equals("-1")) {
            if(itemData.getTrainInfo_AllDataItem().getTimeNote().equals("0")){
                svh.TextViewTimeRemark.setText(mContext.getResources().getString(R.string.on_time));
            } else {
                svh.TextViewTimeRemark.setText(mContext.getResources().getString(R.string.delay)
						+ itemData.getTrainInfo_AllDataItem().getTimeNote()
						+ mContext.getResources().getString( R.string.minute));
            }
            svh.relativeLayoutTimeRemark.setVisibility(View.VISIBLE);
        } else{
            svh.relativeLayoutTimeRemark.setVisibility(View.INVISIBLE);
        }

        // Arrival and departure times both pass through ACUtility.getHHmmssToHHmm before display.
        svh.TextViewArriveTime.setText(ACUtility.getHHmmssToHHmm(itemData.getTrainInfo_AllDataItem().getARRTime()));
        svh.TextViewDepartTime.setText(ACUtility.getHHmmssToHHmm(itemData.getTrainInfo_AllDataItem().getDEPTime()));
        svh.TextViewRemark.setText(itemData.getTrainInfo_AllDataItem().getNote());

        String carclass = itemData.getTrainInfo_AllDataItem().getCarClass();
        // The car class code is the key into mTrainTypeHashMap. A code missing from the map sets
        // null text.
        svh.TextViewTrainType.setText(WELVEBEXApplication.getRailwayInfoSingletonInstance().
                mTrainTypeHashMap.
                get(carclass));

        // Train icon by car class code
        switch (carclass) {
            // Codes missing from these cases fall to default, which uses the same drawable as the
            // 1101 group. A null car class throws NullPointerException at the switch.
            case "1100":
            case "1103":
                svh.imageViewIcon.setImageResource(R.drawable.trainm7);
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
                svh.imageViewIcon.setImageResource(R.drawable.trainm1);
                break;
            case "1102":
                svh.imageViewIcon.setImageResource(R.drawable.trainm5);
                break;
            case "1107":
                svh.imageViewIcon.setImageResource(R.drawable.trainm4);
                break;
            case "1110":
            case "1111":
            case "1114":
            case "1115":
            case "1120":
                svh.imageViewIcon.setImageResource(R.drawable.trainm2);
                break;
            case "1130":
            case "1131":
            case "1132":
                svh.imageViewIcon.setImageResource(R.drawable.trainm8);
                break;
            case "1140":
            case "1141":
                svh.imageViewIcon.setImageResource(R.drawable.trainm6);
                break;
            default:
                svh.imageViewIcon.setImageResource(R.drawable.trainm1);
        }

        // Each service code from 1 to 7 toggles one icon, and GONE removes the icon's space.
        // contains(1) autoboxes to Integer, so it matches only Integer entries equal to the code.
        if (itemData.getTrainInfo_AllDataItem().getSpecList().contains(1))
            svh.ImageViewPackage.setVisibility(View.VISIBLE);
        else
            svh.ImageViewPackage.setVisibility(View.GONE);

        if (itemData.getTrainInfo_AllDataItem().getSpecList().contains(2))
            svh.ImageViewCripple.setVisibility(View.VISIBLE);
        else
            svh.ImageViewCripple.setVisibility(View.GONE);

        if (itemData.getTrainInfo_AllDataItem().getSpecList().contains(3))
            svh.ImageViewUsual.setVisibility(View.VISIBLE);
        else
            svh.ImageViewUsual.setVisibility(View.GONE);

        if (itemData.getTrainInfo_AllDataItem().getSpecList().contains(4))
            svh.ImageViewOverNight.setVisibility(View.VISIBLE);
        else
            svh.ImageViewOverNight.setVisibility(View.GONE);

        if (itemData.getTrainInfo_AllDataItem().getSpecList().contains(5))
            svh.ImageViewUnusal.setVisibility(View.VISIBLE);
        else
            svh.ImageViewUnusal.setVisibility(View.GONE);

        if (itemData.getTrainInfo_AllDataItem().getSpecList().contains(6))
            svh.ImageViewDinning.setVisibility(View.VISIBLE);
        else
            svh.ImageViewDinning.setVisibility(View.GONE);

        if (itemData.getTrainInfo_AllDataItem().getSpecList().contains(7))
            svh.ImageViewNursing.setVisibility(View.VISIBLE);
        else
            svh.ImageViewNursing.setVisibility(View.GONE);

        // Writes the shared fields before showing the dialog, because the dialog's callbacks read
        // mSelectedData and mDeleteFavoriteID and the delete listener reads CollectionType.
        svh.imageViewIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectedData = itemData.getTrainInfo_AllDataItem();
                mFavorite = itemData;
                mDeleteFavoriteID = itemData.getFavoriteID();
                CollectionType =0;
                // Asks the dialog whether this train number is already collected, passing 0 as the
                // second argument.
                mIsCollceted = mCollectByTrainDialog.isCollectDataByTrain(itemData.getTrainInfo_AllDataItem().getTrain(), 0);
                mCollectByTrainDialog.show();
            }
        });

        // The booking icon is hidden for every favorite train row.
        svh.ImageViewBooking.setVisibility(View.INVISIBLE);
        // Tapping the rest of the row opens the shared train-function dialog, which does not
        // depend on which row was tapped.
        svh.RelativeLayoutItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowTrainFunctionDialog.show();
            }
        });

        return v;
    }
    /**
     * Inflates only when there is no recycled view. Any recycled view of this type is already the
     * loading layout, so it is returned as is.
     */
    private View loading(int position, View v, ViewGroup parent) {
        if(v == null)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_wall_loading,
                    parent, false);
        return v;
    }
    /**
     * Caches the child views of the by-train layout so later binds skip findViewById.
     */
    class TrainHolder{
        ImageView imageViewIcon;
        ImageView ImageViewBooking;
        ImageView ImageViewLine;

        ImageView ImageViewOverNight;
        ImageView ImageViewCripple;
        ImageView ImageViewPackage;
        ImageView ImageViewDinning;
        ImageView ImageViewNursing;
        ImageView ImageViewUsual;
        ImageView ImageViewUnusal;

        TextView TextViewTrainNumber;
        TextView TextViewFrom;
        TextView TextViewTo;
        TextView TextViewFrom2;
        TextView TextViewTo2;
        TextView TextViewTimeRemark;
        TextView TextViewDepartTime;
        TextView TextViewArriveTime;
        TextView TextViewPrice;
        TextView TextViewRemark;
        TextView TextViewTrainType;
        RelativeLayout relativeLayoutTimeRemark;
        RelativeLayout RelativeLayoutItems;
    }
    /**
     * Caches the child views of the round-trip layout.
     */
    class RoundTripHolder{
        TextView TextViewDeparture;
        TextView TextViewReturn;
        TextView TextViewTrainType;
        TextView TextViewDepartureDate;
        TextView TextViewReturnDate;
        RelativeLayout RelativeLayoutCancel;
        RelativeLayout RelativeLayoutContentBackground;
    }
    /**
     * Caches the child views of the single-trip layout.
     */
    class SingleTripHolder{
        TextView TextViewDeparture;
        TextView TextViewReturn;
        TextView TextViewTrainType;
        TextView TextViewDate;
        RelativeLayout RelativeLayoutCancel;
        RelativeLayout RelativeLayoutContentBackground;
    }
    /**
     * Caches the child views of the by-station layout.
     */
    class StationHolder{
        TextView TextViewStation;
        TextView TextViewLineDir;
        TextView TextViewTrainType;
        RelativeLayout RelativeLayoutCancel;
        RelativeLayout RelativeLayoutContentBackground;
    }

    /**
     * Builds the share text for mSelectedData as four newline-separated lines: a heading, the
     * train number, the first station and the last station. Station names come from the railway
     * database.
     */
    private void setMsg() {
        String lineDir= "";

        if (mSelectedData.getLineDir() == 0)
            lineDir = mContext.getResources().getString(R.string.clockwise);
        else
            lineDir = mContext.getResources().getString(R.string.anti_clockwise);

        RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
        // Uses the first and last entries of the station list, so an empty list throws. The
        // exception is caught by the callers' handlers.
        mSendMsg = mContext.getResources().getString(R.string.train_inquire) + "\n" + mContext.getResources().getString(R.string.msg_train_number)
                + mSelectedData.getTrain() + "\n" + mContext.getResources().getString(R.string.msg_depart_statoin) + instance.selectStationByID(mSelectedData.getStationList().get(0))
                + "\n" + mContext.getResources().getString(R.string.msg_arrive_station) + instance.selectStationByID(mSelectedData.getStationList().get(mSelectedData.getStationList().size()-1));

    }
    /**
     * Builds the message and starts an SMS view intent carrying sms_body on a new thread. Any
     * exception is only printed, so a failure leaves the user with no screen and no error.
     */
    private void loadProcessStationAndSetMegOnBackGroundThread() {
        try {
            new Thread(
                    new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                setMsg();
                                it.putExtra("sms_body", mSendMsg);
                                // The mms-sms directory type together with ACTION_VIEW targets the
                                // messaging app.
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
     * Same as the SMS path, but sends ACTION_SEND as plain text with the heading as subject,
     * through a chooser. Exceptions are only printed.
     */
    private void loadProcessStationAndSetMailOnBackGroundThread() {
        try {
            new Thread(
                    new Runnable() {

                        @Override
                        public void run() {
                            try {
                                setMsg();
                                Intent it = new Intent(Intent.ACTION_SEND);
                                it.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.train_inquire));
                                it.putExtra(Intent.EXTRA_TEXT, mSendMsg);
                                it.setType("text/plain");
                                // The chooser title is a fixed string, not a localized resource.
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
     * Returns the live list, not a copy, so changes made by the caller show up at the next redraw.
     */
    public ArrayList<FavoriteItemData> getFavoriteItemDataList() {
        return mFavoriteItemDataList;
    }
    /**
     * Replaces the backing list reference without notifying the list view, so the caller must call
     * notifyDataSetChanged afterward.
     */
    public void setFavoriteItemDataList(
            ArrayList<FavoriteItemData> favoriteItemDataList) {
        mFavoriteItemDataList = favoriteItemDataList;
    }

    public DeleteButtonClickChangeListener getDeleteButtonClickChangeListener() {
        return mDeleteButtonClickChangeListener;
    }

    /**
     * Must be called before a user confirms a delete.
     */
    public void setDeleteButtonClickChangeListener(DeleteButtonClickChangeListener deleteButtonClickChangeListener) {
        mDeleteButtonClickChangeListener = deleteButtonClickChangeListener;
    }

    /**
     * The confirm dialog reads mDeleteFavoriteID and CollectionType only when the user answers, so
     * callers set both before showing it.
     */
    private void showDeleteDialog() {
        mConfirmDialog.show();
    }
    /**
     * Called on a confirmed delete with the favorite ID and the type set by the row that asked for
     * it: 0 or 1 in this adapter.
     */
    public interface DeleteButtonClickChangeListener {
        void delectButtonClick(String favoriteID, int type);
    }
}
