/*
 * Binds a list of train entries to ListView rows and turns taps on a row's icon into actions on
 * that train. getView picks one of three row layouts by each item's type, and only type-1 rows are
 * filled by setData. setData shows the stations, times, delay note, line and class icons and
 * feature badges, and wires the click listeners. Tapping the class icon stores that row's data in
 * mSelectedData and the collected flag in mIsCollceted, then opens a dialog. Its choices open the
 * stops screen, save a favorite on a worker thread, or open a second dialog that sends a summary
 * by SMS or email, while work done off the main thread comes back through mHandler to show dialogs
 * or start activities.
 */
package tw.gov.jaldavel.TWeBooking.train.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import tw.gov.jaldavel.TWeBooking.dialog.CollectByStationDialog;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.SendMsgDialog;
import tw.gov.jaldavel.TWeBooking.dialog.ShowTrainFunctionDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;
import tw.gov.jaldavel.TWeBooking.inquire.TrainInquireProcessStationResultActivity;
import tw.gov.jaldavel.TWeBooking.inquire.TrainInquireResultActivity;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfoItemData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;

public class TrainChooseFromStationByTrainAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because the dialog callbacks cast it to Activity to start a screen for
     * a result and to check whether it is destroyed.
     */
    private Context mContext;
    private ArrayList<TrainInfoItemData> mTrainInfoItemDataList;
    private CollectByStationDialog mCollectByStationDialog;

    /**
     * Train of the row whose icon was last tapped, or the one set through setSelectedData. Every
     * dialog action, the favorite thread and setMsg read it, so it must be set before any of them
     * runs. It starts as an empty item.
     */
    private TrainInfo_AllDataItem mSelectedData;

    private ShowTrainFunctionDialog mShowTrainFunctionDialog;
    /**
     * Cached answer from the collect dialog's check, taken when the icon is tapped. The favorite
     * thread reads it to choose between inserting a favorite and showing the already-collected
     * notice.
     */
    private boolean mIsCollceted;
    private String mSendMsg;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the adapter. The adapter must be built on the main thread for posted dialog and
     * activity work to run there.
     */
    private Handler mHandler;

    private SendMsgDialog mSendMsgDialog;

    public TrainChooseFromStationByTrainAdapter(Context context){
        mContext = context;
        mSelectedData = new TrainInfo_AllDataItem();
        mTrainInfoItemDataList = new ArrayList<>();
        mIsCollceted = false;
        mSendMsg = "";
        mHandler = new Handler();
        // Choice 1 opens the stops screen for mSelectedData, 2 saves it as a favorite and 3 opens
        // the send dialog. mSendMsgDialog is only assigned further down, which works because this
        // callback runs after the constructor has finished.
        mCollectByStationDialog = new CollectByStationDialog(mContext
                , new CollectByStationDialog.DialogListener(){
            @Override
            public void onDialogClick(int which) {
                Intent intent;
                switch (which){
                    case 1:
                        // 經過站
                        intent = new Intent(mContext
                                , TrainInquireProcessStationResultActivity.class);
                        intent.putExtra("KEY_OF_SELECTED_DATA", mSelectedData);
                        intent.addFlags(0);
                        ((Activity)mContext).startActivityForResult(intent, 0);
                        break;
                    case 2:
                        // 收藏
                        saveFavoriteOnBackGroundThreadProcess();
                        break;
                    case 3:
                        // 傳送車次資訊
                        mSendMsgDialog.show();
                        break;
                    default:
                        break;
                }
            }
        });

        mShowTrainFunctionDialog = new ShowTrainFunctionDialog(mContext);
        // mSendMsgDialogListener is a field initializer, so it is already non-null by the time the
        // constructor body runs.
        mSendMsgDialog = new SendMsgDialog(mContext, mSendMsgDialogListener);
    }

    /**
     * Saves mSelectedData as a favorite on a new thread so the database insert stays off the UI
     * thread, then posts a dialog back through mHandler. If mIsCollceted is already true, nothing
     * is inserted and the already-collected notice is shown instead. Exceptions on the worker are
     * printed and swallowed, so a failed insert shows no dialog at all.
     */
    private void saveFavoriteOnBackGroundThreadProcess(){
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        if (!mIsCollceted) {
                            Favorites mFavorite;
                            mFavorite = new Favorites();
                            mFavorite.setFavoriteID(ACUtility.getUUIDString());
                            // Type 1 and search type 0 are fixed for every favorite created from
                            // this list.
                            mFavorite.setFavoriteType(1);
                            mFavorite.setSearchType(0);
                            mFavorite.setTrain(mSelectedData.getTrain());

                            // The route comes from the ends of the station list: for stations [A,
                            // B, C] the favorite runs from A to C. An empty list throws here, and
                            // the catch below drops the save.
                            mFavorite.setFromStation(mSelectedData.getStationList().get(0));
                            mFavorite.setToStation(mSelectedData.getStationList().get(mSelectedData.getStationList().size() - 1));
                            mFavorite.setUpdateTime(ACUtility.getNowFormattedDateString());
                            mFavorite.setCreateTime(ACUtility.getNowFormattedDateString());

                            RailwayDBControlSingleton railwayDBControlSingleton = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
                            railwayDBControlSingleton.insertFavorites(mFavorite);
                            showSuccessOnMainThread();
                        }else{
                            showCollectedOnMainThread();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the already-collected dialog to the main thread and skips showing it once the hosting
     * Activity is destroyed.
     */
    private void showCollectedOnMainThread(){
        try{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext,mContext.getString(R.string.collect_already_exclamation));
                    if (!((Activity)mContext).isDestroyed())
                        collectSuccessDialog.show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike the collected notice, this check reads a static flag on TrainInquireResultActivity
     * rather than the state of this adapter's own Activity.
     */
    private void showSuccessOnMainThread(){
        try{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext);
                    if (!TrainInquireResultActivity.mIsFinishActivity)
                        collectSuccessDialog.show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
    * Override
    * */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Chooses the layout by item type: 0 gives a loading row, 1 a train row and 2 an error
        // row. Because getItemViewType reports the same type, the list hands back a convertView of
        // the matching layout, so types 0 and 2 only inflate when none is given. Any other type
        // returns convertView unchanged.
        View v = convertView;
        TrainInfoItemData data;
        data = getItem(position);
        switch (data.getItemType()){
            case 0:
                if (v == null) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_wall_loading, parent, false);
                }
                break;

            case 1:
                TrainItemDataHolder svh = null;//reduces time consuming find ui view by id method
                // A recycled view without a holder tag is inflated afresh, so every type-1 row
                // carries a TrainItemDataHolder.
                if ((v == null) || (v.getTag() == null)) {//viewCache
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_ticket_information_v2, parent, false);
                    svh = new TrainItemDataHolder();
                    svh.imageViewIcon = (ImageView) v.findViewById(R.id.imageViewIcon);
                    svh.ImageViewOverNight = (ImageView) v.findViewById(R.id.ImageViewCrossNight);
                    svh.ImageViewCripple = (ImageView) v.findViewById(R.id.ImageViewDisability);
                    svh.ImageViewPackage = (ImageView) v.findViewById(R.id.ImageViewTransport);
                    svh.ImageViewDinning = (ImageView) v.findViewById(R.id.ImageViewFood);
                    svh.ImageViewNursing = (ImageView) v.findViewById(R.id.ImageViewNursing);
                    svh.ImageViewUsual = (ImageView) v.findViewById(R.id.ImageViewUsual);
                    svh.ImageViewUnusal = (ImageView) v.findViewById(R.id.ImageViewUnusal);
                    svh.ImageViewBooking = (ImageView) v.findViewById(R.id.imageViewBooking);
                    svh.TextViewFrom = (TextView) v.findViewById(R.id.TextViewFrom);
                    svh.TextViewTo = (TextView) v.findViewById(R.id.TextViewTo);
                    svh.TextViewFrom2 = (TextView) v.findViewById(R.id.TextViewFrom2);
                    svh.TextViewTo2 = (TextView) v.findViewById(R.id.TextViewTo2);
                    svh.TextViewNumber = (TextView) v.findViewById(R.id.TextViewNumber);
                    svh.ImageViewLine = (ImageView) v.findViewById(R.id.imageViewLine);
                    svh.TextViewInTime = (TextView) v.findViewById(R.id.TextViewInTime);
                    svh.TextViewOutTime = (TextView) v.findViewById(R.id.TextViewOutTime);
                    svh.TextViewTrainType = (TextView) v.findViewById(R.id.TextViewTrainType);
                    svh.TextViewTimeRemark = (TextView) v.findViewById(R.id.TextViewTimeRemark);
                    svh.TextViewRemark = (TextView) v.findViewById(R.id.TextViewRemark);
                    svh.RelativeLayoutItems = (RelativeLayout) v.findViewById(R.id.RelativeLayoutItems);
                    svh.timeRemarkRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutTimeRemark);
                    v.setTag(svh);
                } else {
                    svh = (TrainItemDataHolder) convertView.getTag();
                }

                // Type-1 items must be TrainInfo_AllDataItem instances, or this cast throws
                // ClassCastException.
                TrainInfo_AllDataItem itemData = (TrainInfo_AllDataItem)getItem(position);
                setData(svh, itemData);
                break;

            case 2:
                if (v == null){
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_error, parent, false);
                }
                break;

            default:
                break;
        }

        return v;
    }

    /*
    *   Adapter Data Holder
    * */
    class TrainItemDataHolder{
        ImageView imageViewIcon;
        ImageView ImageViewOverNight;
        ImageView ImageViewCripple;
        ImageView ImageViewPackage;
        ImageView ImageViewDinning;
        ImageView ImageViewNursing;
        ImageView ImageViewUsual;
        ImageView ImageViewUnusal;
        ImageView ImageViewBooking;
        TextView TextViewFrom;
        TextView TextViewTo;
        TextView TextViewFrom2;
        TextView TextViewTo2;
        TextView TextViewNumber;
        ImageView ImageViewLine;
        TextView TextViewInTime;
        TextView TextViewOutTime;
        TextView TextViewTrainType;
        TextView TextViewTimeRemark;
        TextView TextViewRemark;
        RelativeLayout RelativeLayoutItems;
        RelativeLayout timeRemarkRelativeLayout;
    }

    /**
     * Fills a train row from itemData and wires its listeners. The badge visibilities are set on
     * both branches because the holder's views come from recycled rows and would otherwise keep
     * the previous train's state. A null or empty station list returns before any view is touched.
     */
    private void setData(TrainItemDataHolder svh, TrainInfo_AllDataItem itemData){
        if (itemData.getStationList()==null || itemData.getStationList().isEmpty()){
            return;
        }

        String fromstation = "";
        String tostation = "";
        try {
            // Chinese names are used only when the locale equals Locale.TAIWAN exactly, and every
            // other locale gets English names. If a lookup throws, both names stay empty strings
            // and the rest of the row still binds.
            if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
                fromstation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getStationList().get(0)).getChineseName();
                tostation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getStationList().get(itemData.getStationList().size() - 1)).getChineseName();
            } else {
                fromstation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getStationList().get(0)).getEnglishName();
                tostation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(itemData.getStationList().get(itemData.getStationList().size() - 1)).getEnglishName();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The same two names go to both label pairs of the layout.
        svh.TextViewFrom.setText(fromstation);
        svh.TextViewTo.setText(tostation);
        svh.TextViewFrom2.setText(fromstation);
        svh.TextViewTo2.setText(tostation);
        svh.TextViewNumber.setText(itemData.getTrain());

        // Line values other than 0, 1 and 2 leave whatever image the recycled row showed before.
        switch (itemData.getLine()) {
            case 0:
                svh.ImageViewLine.setImageResource(R.drawable.tab2);
                break;

            case 1:
                svh.ImageViewLine.setImageResource(R.drawable.mountain);
                break;

            case 2:
                svh.ImageViewLine.setImageResource(R.drawable.sea);
                break;
        }

        svh.TextViewInTime.setText(ACUtility.getHHmmssToHHmm(itemData.getARRTime()));
        svh.TextViewOutTime.setText(ACUtility.getHHmmssToHHmm(itemData.getDEPTime()));
        // The type label is looked up in mTrainTypeHashMap by the car class code, so a code
        // missing from the map gives a null value.
        svh.TextViewTrainType.setText(WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainTypeHashMap.get(itemData.getCarClass()));

        // An empty note or "-1" hides the remark, and INVISIBLE keeps its space in the layout. "0"
        // shows the on-time text, and any other value is read as a delay, so "5" shows the delay
        // text, then 5, then the minute text.
        if ((itemData.getTimeNote().length() > 0) && !(itemData.getTimeNote().equals("-1"))) {
            if (itemData.getTimeNote().equals("0")) {
                svh.TextViewTimeRemark.setText(mContext.getResources().getString(R.string.on_time));
            } else {
                svh.TextViewTimeRemark.setText(mContext.getResources().getString(R.string.delay) + itemData.getTimeNote() + mContext.getResources().getString(R.string.minute));
            }
            svh.timeRemarkRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            svh.timeRemarkRelativeLayout.setVisibility(View.INVISIBLE);
        }

        svh.TextViewRemark.setText(itemData.getNote());

        if (itemData.getCarClass().length() == 0) {

        }

        try {
            // Maps the car class code to one of the train icons. Unlisted codes fall to default
            // and share the icon of 1101 and 1108 to 110F. If setting the image throws, the icon
            // is hidden instead.
            switch (itemData.getCarClass()) {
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
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            svh.imageViewIcon.setVisibility(View.INVISIBLE);
        }

        // Spec codes 1 to 7 each toggle one badge, paired as the inline notes say. An absent code
        // sets GONE, so that badge takes no space in the row.
        if (itemData.getSpecList().contains(1)) {//小件行李
            svh.ImageViewPackage.setVisibility(View.VISIBLE);
        } else {
            svh.ImageViewPackage.setVisibility(View.GONE);
        }

        if (itemData.getSpecList().contains(2)) //身障專用車
        {
            svh.ImageViewCripple.setVisibility(View.VISIBLE);
        } else {
            svh.ImageViewCripple.setVisibility(View.GONE);
        }

        if (itemData.getSpecList().contains(3)) //不經常行駛
        {
            svh.ImageViewUsual.setVisibility(View.VISIBLE);
        } else {
            svh.ImageViewUsual.setVisibility(View.GONE);
        }

        if (itemData.getSpecList().contains(4)) //跨夜車次
        {
            svh.ImageViewOverNight.setVisibility(View.VISIBLE);
        } else {
            svh.ImageViewOverNight.setVisibility(View.GONE);
        }

        if (itemData.getSpecList().contains(5)) //特別車次
        {
            svh.ImageViewUnusal.setVisibility(View.VISIBLE);
        } else {
            svh.ImageViewUnusal.setVisibility(View.GONE);
        }

        if (itemData.getSpecList().contains(6)) //有餐車
        {
            svh.ImageViewDinning.setVisibility(View.VISIBLE);
        } else {
            svh.ImageViewDinning.setVisibility(View.GONE);
        }

        if (itemData.getSpecList().contains(7)) //有哺乳室
        {
            svh.ImageViewNursing.setVisibility(View.VISIBLE);
        } else {
            svh.ImageViewNursing.setVisibility(View.GONE);
        }

        // The listeners are replaced on every bind, so a click acts on the train last bound to
        // this row. The tap fixes mSelectedData and computes mIsCollceted before showing the
        // dialog, so the dialog's choices act on this train.
        svh.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedData = itemData;
                mIsCollceted = mCollectByStationDialog.isCollectDataByTrainOfStation(mSelectedData.getTrain(), 0);
                mCollectByStationDialog.show();
            }
        });

        // Tapping the row body opens the function dialog without changing mSelectedData.
        svh.RelativeLayoutItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mShowTrainFunctionDialog.show();
            }
        });

        // The booking badge is hidden on every row of this list.
        svh.ImageViewBooking.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the share text into mSendMsg from mSelectedData: a heading, the train number, and the
     * first and last station names looked up by ID, one per line. It needs a non-empty station
     * list, and with a single station both ends name the same one.
     */
    private void setMsg(){
        String  traDir;
        if (mSelectedData.getLineDir()==0){
            traDir = mContext.getResources().getString(R.string.clockwise);
        }else{
            traDir = mContext.getResources().getString(R.string.anti_clockwise);
        }
        mSendMsg = mContext.getResources().getString(R.string.train_inquire)+ "\n" +
                mContext.getResources().getString(R.string.msg_train_number) + mSelectedData.getTrain() + "\n" +
                mContext.getResources().getString(R.string.msg_depart_statoin) + WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance().selectStationByID(mSelectedData.getStationList().get(0)) + "\n" +
                mContext.getResources().getString(R.string.msg_arrive_station) + WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance().selectStationByID(mSelectedData.getStationList().get(mSelectedData.getStationList().size() - 1));
    }

    /**
     * Choice 1 sends the summary by SMS and 2 by email, while any other value does nothing.
     */
    SendMsgDialog.DialogListener mSendMsgDialogListener = new SendMsgDialog.DialogListener() {
        @Override
        public void onDialogClick(int which) {
            switch (which) {
                case 1:
                    //傳送簡訊
                    loadProcessStationAndSetMegOnBackGroundThread();
                    break;
                case 2:
                    //傳送email
                    loadProcessStationAndSetMailOnBackGroundThread();
                    break;
            }
        }
    };

    /**
     * The worker thread only posts back to the main thread, so goNextActivityOnMainThread builds
     * the message and starts the composer on the UI thread.
     */
    private void loadProcessStationAndSetMegOnBackGroundThread(){
        try{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        goNextActivityOnMainThread();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Calls setMsg right before reading mSendMsg, so the text reflects the current mSelectedData.
     */
    private void goNextActivityOnMainThread(){
        try{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    setMsg();
                    it.putExtra("sms_body", mSendMsg);
                    // This type targets the legacy SMS composer, and the body travels in the
                    // "sms_body" extra; no handler may exist on some devices, and then
                    // nothing is opened.
                    it.setType("vnd.android-dir/mms-sms");
                    try {
                        mContext.startActivity(it);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the message and starts a chooser for a plain-text ACTION_SEND with subject and body
     * on the worker thread itself. Any exception from building or starting it is printed and
     * dropped.
     */
    private void loadProcessStationAndSetMailOnBackGroundThread(){
        try{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        //電子郵件
                        setMsg();
                        Intent it = new Intent(Intent.ACTION_SEND);
                        it.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.train_inquire));
                        it.putExtra(Intent.EXTRA_TEXT, mSendMsg);
                        it.setType("text/plain");
                        mContext.startActivity(Intent.createChooser(it, "Choose Email Client"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
    * Override Default
    * */
    @Override
    public int getCount() {return mTrainInfoItemDataList.size();}

    /**
     * Positions are not range-checked, so ArrayList throws IndexOutOfBoundsException outside 0 to
     * getCount()-1.
     */
    @Override
    public TrainInfoItemData getItem(int position) {return mTrainInfoItemDataList.get(position);}

    /**
     * Every row reports id 0, so these ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position) {return 0;}

    /**
     * Item types must lie in 0 to 2 to match getViewTypeCount, because the list uses them to pick
     * the recycled view to hand back.
     */
    @Override
    public int getItemViewType(int position) {return mTrainInfoItemDataList.get(position).getItemType();}

    @Override
    public int getViewTypeCount() {return 3;}

    /*
    * Getter Methods
    * */
    public ArrayList<TrainInfoItemData> getTrainInfoItemDataList() {
        // Returns the live list, not a copy, so edits through it change what the adapter shows on
        // the next redraw.
        return mTrainInfoItemDataList;
    }

    /*
    * Setter Methods
    * */
    public void setTrainInfoItemDataList(ArrayList<TrainInfoItemData> trainInfoItemDataList) {
        // Keeps the caller's list by reference and does not call notifyDataSetChanged, so the
        // caller must call it for the list to redraw.
        mTrainInfoItemDataList = trainInfoItemDataList;
    }

    public TrainInfo_AllDataItem getSelectedData() {
        return mSelectedData;
    }

    /**
     * Replaces the train the dialog actions use without refreshing mIsCollceted, which only the
     * icon tap sets.
     */
    public void setSelectedData(TrainInfo_AllDataItem selectedData) {
        mSelectedData = selectedData;
    }
}
