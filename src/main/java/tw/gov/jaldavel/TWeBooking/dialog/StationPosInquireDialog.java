/*
 * Shows station position entries in one list, with a cancel button that only dismisses. Tapping a
 * row sends its zero-based position to the optional listener and closes the dialog. The index
 * refers to the adapter's rows, which are filled from the list passed to the constructor.
 * getStationDistanceAdapter returns that same adapter, so callers can work with the rows shown
 * after construction.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.station.adapter.StationNearByAdapter;
import tw.gov.jaldavel.TWeBooking.station.data.StationPosItemData;

public class StationPosInquireDialog extends Dialog {
    public static final int STATION_INQUIRE = 1;
    public static final int CLOSE = 2;

    private DialogListener mListener;
	private ListView mStationDistanceListView;
	private ArrayList<StationPosItemData> mStationPosItemDataList;
	private StationNearByAdapter mStationDistanceAdapter;
	private Context mContext;
	private Button mCancelButton;
	
	public interface DialogListener {
		void onDialogClick(int stationPos);
	}

	public StationPosInquireDialog(ArrayList<StationPosItemData> stationPosItemDataList, Context context) {
		this(stationPosItemDataList,context, R.style.TCBaseDialog, null);
	}

	public StationPosInquireDialog(ArrayList<StationPosItemData> stationPosItemDataList, Context context, DialogListener listener) {
		this(stationPosItemDataList, context, R.style.TCBaseDialog, listener);
	}

	
	/**
	 * The list is kept by reference and handed to the adapter in init(), so it must be set before
	 * init() is called.
	 */
	public StationPosInquireDialog(ArrayList<StationPosItemData> stationPosItemDataList, Context context, int theme, DialogListener listener) {
		super(context, R.style.TCBaseDialog);
		mListener = listener;
		mStationPosItemDataList = stationPosItemDataList;
		mContext = context;
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_single_list);
		mStationDistanceListView = (ListView) findViewById(R.id.ListViewStationDistance);
		mCancelButton = (Button) findViewById(R.id.buttonCancel);
		mCancelButton.setOnClickListener(
		        new View.OnClickListener() {              
		            @Override
		            public void onClick(View v) {
		                StationPosInquireDialog.this.dismiss();
		            }
		        }
		);
		// mOnItemClickListener is already set here, because field initialisers run before the
		// constructor body that calls init().
		mStationDistanceListView.setOnItemClickListener(mOnItemClickListener);
		mStationDistanceAdapter = new StationNearByAdapter();
		mStationDistanceListView.setAdapter(mStationDistanceAdapter);
		mStationDistanceAdapter.setStationPosItemDataList(mStationPosItemDataList);
	}
	
	// 用於記錄使用者點選之站
	private void onSendListener(int stationPos) {			
		// Without a listener, a row tap only dismisses the dialog.
		if (mListener != null) {					
		    mListener.onDialogClick(stationPos);
		}
		
	}
		
	/**
	 * Returns the same adapter the list view uses, not a new one.
	 */
	public StationNearByAdapter getStationDistanceAdapter() {
		return mStationDistanceAdapter;
	}

	// 用於判斷點選之選項以回傳給呼叫者
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            // The listener gets the zero-based row position, for example 2 for the third station
            // shown.
            onSendListener(arg2);
            dismiss();
            
        }      
      
    };
}
