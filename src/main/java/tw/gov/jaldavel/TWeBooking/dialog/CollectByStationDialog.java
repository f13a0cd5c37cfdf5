/*
 * Shows a four-button action menu for a station-based search result and hands the chosen action
 * back to the caller as an int code. The constructor inflates the layout and wires every button to
 * one shared click handler, which dismisses the dialog and then forwards TRAIN_PROCESS_STATION,
 * COLLECT_STATION or SEND_INFO to the optional DialogListener. The close button only dismisses. A
 * caller can run isCollectDataByTrainOfStation, which scans the stored favorites and relabels,
 * recolors and enables or disables the second button to match.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;

public class CollectByStationDialog extends Dialog {

    /**
     * These are the codes passed to DialogListener.onDialogClick. CLOSE is never sent by this
     * class, because a close click reports nothing.
     */
    public final static int TRAIN_PROCESS_STATION = 1;
    public final static int COLLECT_STATION = 2;
    public final static int SEND_INFO = 3;
    public final static int CLOSE = 4;

    private Button mFirstButton;
    private Button mSecondButton;
    private Button mThirdButton;
    private Button mCloseButton;
    private DialogButtonClickListener mDialogButtonClickListener;
    private DialogListener mListener;
    private TrainInfo_AllDataItem mSelectedData;
    private Context mContext;
    /**
     * Holds the result of the last favorites scan and stays false until
     * isCollectDataByTrainOfStation runs.
     */
    private boolean mIsCollected;


    public CollectByStationDialog(Context context) {
        this(context, R.style.TCBaseDialog, null);
    }

    public CollectByStationDialog(Context context, DialogListener listener) {
        this(context, R.style.TCBaseDialog, listener);
    }

    /**
     * All constructors funnel here. init() inflates and wires the buttons during construction, so
     * setButton and the favorites check work before show().
     */
    public CollectByStationDialog(Context context, int theme, DialogListener listener) {
        super(context, R.style.TCBaseDialog);
        mListener = listener;
        mContext = context;
        mSelectedData = new TrainInfo_AllDataItem();
        mIsCollected = false;
        init();
    }

    private void init() {
        // The content view must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.dialog_collect_by_station);
        mFirstButton = (Button) findViewById(R.id.buttonFirst);
        mSecondButton = (Button) findViewById(R.id.buttonSecond);
        mThirdButton = (Button) findViewById(R.id.buttonThird);
        mCloseButton = (Button) findViewById(R.id.buttonClose);
        mDialogButtonClickListener = new DialogButtonClickListener();
        mFirstButton.setOnClickListener(mDialogButtonClickListener);
        mSecondButton.setOnClickListener(mDialogButtonClickListener);
        mThirdButton.setOnClickListener(mDialogButtonClickListener);
        mCloseButton.setOnClickListener(mDialogButtonClickListener);
    }

    /**
     * Only the second (collect) button changes. This has to run after init(), since
     * setOnClickListener there marks the button clickable again and would undo a false canClick.
     */
    public void setButton (String text, int color, boolean canClick){
        mSecondButton.setText(text);
        mSecondButton.setTextColor(color);
        mSecondButton.setClickable(canClick);
    }

    private class DialogButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dismissing before the callback means the listener runs with this dialog already
            // closed.
            dismiss();
            switch (v.getId()) {
                case R.id.buttonFirst:
                    onSendListener(TRAIN_PROCESS_STATION);
                    break;
                case R.id.buttonSecond:
                    onSendListener(COLLECT_STATION);
                    break;
                case R.id.buttonThird:
                    onSendListener(SEND_INFO);
                    break;
                case R.id.buttonClose:
                default:
                    break;
            }
        }
    }

    /**
     * The one-argument constructor passes a null listener, and in that case a click just closes
     * the dialog.
     */
    private void onSendListener(int which) {
        if (mListener != null)
            mListener.onDialogClick(which);
    }

    /**
     * Scans every stored favorite and needs both the search type and the train string to match;
     * the first hit stops the loop. For example, favorites (type 1, "123") and (type 2, "123")
     * with train "123" and searchType 2 match on the second entry and return true. An empty list
     * returns false.
     */
    public boolean isCollectDataByTrainOfStation(String train, int searchType) {
        RailwayDBControlSingleton instance = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
        ArrayList<Favorites> tmpfavorites = instance.selectAllFavorites();
        // Reset first so that a true result from an earlier call cannot survive a scan that finds
        // nothing.
        mIsCollected = false;
        for (int i = 0; i < tmpfavorites.size(); i++) {
            if (tmpfavorites.get(i).getSearchType() == searchType && tmpfavorites.get(i).getTrain().equals(train)) {
                mIsCollected = true;
                break;
            }
        }

        // If the train is not yet collected, the button shows the collect label in deep gray and
        // stays tappable; otherwise it shows the already-collected label in light gray and blocks
        // taps.
        if (!mIsCollected) {
            setButton(mContext.getResources().getString(R.string.collect_by_station), mContext.getResources().getColor(R.color.deep_gray), true);
        } else {
            setButton(mContext.getResources().getString(R.string.train_has_been_collected), mContext.getResources().getColor(R.color.light_gray), false);
        }
        return mIsCollected;
    }

    public interface DialogListener {
        void onDialogClick(int which);
    }
}
