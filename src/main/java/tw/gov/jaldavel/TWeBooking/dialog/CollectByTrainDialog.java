/*
 * Shows a five-button action menu for a train-based search result and returns the chosen action as
 * an int code. init() inflates the layout and attaches one shared handler to every button. A click
 * dismisses the dialog first and then reports TRAIN_PROCESS_STATION, COLLECT_STATION, SEND_INFO or
 * DELETE to the optional DialogListener, while the close button reports nothing.
 * isCollectDataByTrain looks for a stored favorite with a matching train and search type, keeps
 * the answer in mIsCollected, and relabels the second button to offer collecting or to show that
 * the train is already collected.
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
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;

public class CollectByTrainDialog extends Dialog {

    /**
     * These are the action codes. DELETE comes from the fourth button, and CLOSE is never reported
     * because a close click only dismisses.
     */
    public final static int TRAIN_PROCESS_STATION = 1;
    public final static int COLLECT_STATION = 2;
    public final static int SEND_INFO = 3;
    public final static int DELETE = 4;
    public final static int CLOSE = 5;

    private Button mFirstButton;
    private Button mSecondButton;
    private Button mThirdButton;
    private Button mFourthButton;
    private Button mCloseButton;
    private DialogButtonClickListener mDialogButtonClickListener;
    private DialogListener mListener;
    private boolean mIsCollected;
    private Context mContext;


    public CollectByTrainDialog(Context context, DialogListener listener) {
        this(context, R.style.TCBaseDialog, listener);
    }

    /**
     * Both constructors end here. The layout is inflated during construction, so setButton and
     * isCollectDataByTrain can be called before show().
     */
    public CollectByTrainDialog(Context context, int theme, DialogListener listener) {
        super(context, R.style.TCBaseDialog);
        mListener = listener;
        mIsCollected = false;
        mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_collect_by_train);
        mFirstButton = (Button) findViewById(R.id.buttonFirst);
        mSecondButton = (Button) findViewById(R.id.buttonSecond);
        mThirdButton = (Button) findViewById(R.id.buttonThird);
        // The fourth button, which carries DELETE, is what separates this menu from the station
        // variant.
        mFourthButton = (Button) findViewById(R.id.buttonFourth);
        mCloseButton = (Button) findViewById(R.id.buttonClose);
        mDialogButtonClickListener = new DialogButtonClickListener();
        mFirstButton.setOnClickListener(mDialogButtonClickListener);
        mSecondButton.setOnClickListener(mDialogButtonClickListener);
        mThirdButton.setOnClickListener(mDialogButtonClickListener);
        mFourthButton.setOnClickListener(mDialogButtonClickListener);
        mCloseButton.setOnClickListener(mDialogButtonClickListener);
    }

    private class DialogButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The dialog closes before any callback, so the listener never sees it still on
            // screen.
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
                case R.id.buttonFourth:
                    onSendListener(DELETE);
                    break;
                // Close and any unexpected id only dismiss, without calling the listener.
                case R.id.buttonClose:
                default:
                    break;
            }
        }
    }

    private void onSendListener(int which) {
        if (mListener != null)
            mListener.onDialogClick(which);
    }

    /**
     * Touches only the second button. Call it after init(), because setOnClickListener there makes
     * the button clickable again.
     */
    public void setButton(String text, int color, boolean canClick) {
        mSecondButton.setText(text);
        mSecondButton.setTextColor(color);
        mSecondButton.setClickable(canClick);
    }

    /**
     * Makes a linear pass over all favorites and stops at the first entry whose search type and
     * train both match. For example, train "512" with searchType 1 against favorites (2, "512")
     * and (1, "512") returns true on the second entry. No favorites gives false, and a null train
     * never matches.
     */
    public boolean isCollectDataByTrain(String train, int searchType) {
        RailwayDBControlSingleton instance = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
        ArrayList<Favorites> tmpfavorites = instance.selectAllFavorites();
        // Cleared before the scan so that a stale true from a previous call is not returned.
        mIsCollected = false;
        for (int i = 0; i < tmpfavorites.size(); i++) {
            if (tmpfavorites.get(i).getSearchType() == searchType && tmpfavorites.get(i).getTrain().equals(train)) {
                mIsCollected = true;
                break;
            }
        }
        // Not collected: the collect label in deep gray, tappable. Collected: the
        // already-collected label in light gray, not tappable.
        if (!mIsCollected) {
            setButton(mContext.getResources().getString(R.string.collect_by_train), mContext.getResources().getColor(R.color.deep_gray), true);
        } else {
            setButton(mContext.getResources().getString(R.string.train_has_been_collected), mContext.getResources().getColor(R.color.light_gray), false);
        }

        return mIsCollected;
    }

    public interface DialogListener {
        void onDialogClick(int which);
    }
}
