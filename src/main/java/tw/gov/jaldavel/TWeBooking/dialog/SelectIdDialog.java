/*
 * Shows a list of ticket passengers in a dialog and returns the ID of the one tapped. The
 * constructor stores the passenger list and calls init(), which attaches the adapter, the row tap
 * handler and the close button, and caps the list height when there are more than six people. A
 * row tap sends that person's ID to the listener and dismisses; the button only dismisses, with no
 * callback.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPerson;
import tw.gov.jaldavel.TWeBooking.train.adapter.TicketPersonAdapter;

/**
 * 選取車票票乘客代號視窗
 */
public class SelectIdDialog extends Dialog {
	private SelectIdDialogListener mListener;

	private Context mContext;
	private Activity mActivity;

	/**
	 * Replaced in the constructor by the caller's list, which also backs the adapter.
	 */
	private ArrayList<TicketPerson> mTicketPerson = new ArrayList<TicketPerson>();

	private DialogButtonClickListener mDialogButtonClickListener;
	private ListView mListView;
	private Button mButton;
	private TicketPersonAdapter mTicketPersonAdapter;

	public SelectIdDialog(Context context, Activity activity, ArrayList<TicketPerson> _ticketPerson,
			SelectIdDialogListener _listener) {
		this(context, activity, R.style.TCBaseDialog, _ticketPerson, _listener);

	}

	public SelectIdDialog(Context context, Activity activity, int theme, ArrayList<TicketPerson> _ticketPerson,
			SelectIdDialogListener _listener) {
		// The dialog style is TCBaseDialog whatever theme is passed in.
		super(context, R.style.TCBaseDialog);
		mListener = _listener;
		mContext = context;
		mActivity = activity;
		mTicketPerson = _ticketPerson;

		init();
	}

	private void init() {
		setContentView(R.layout.select_id_dialog_layout);

		mListView = (ListView) this.findViewById(R.id.mlistview);
		mButton = (Button) this.findViewById(R.id.mbtn);

		mTicketPersonAdapter = new TicketPersonAdapter(mContext);
		mListView.setAdapter(mTicketPersonAdapter);
		mTicketPersonAdapter.setData(mTicketPerson);

		mListView.setOnItemClickListener(mOnItemClickListener);

		mDialogButtonClickListener = new DialogButtonClickListener();
		mButton.setOnClickListener(mDialogButtonClickListener);

		int mTicketPersonNum;
		mTicketPersonNum = mTicketPerson.size();

		DisplayMetrics outMetrics = new DisplayMetrics();
		// Needs the Activity's display metrics to get the screen width and the density used for
		// the height cap.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		int dialogWidth = outMetrics.widthPixels;
		int dialogHeight;

		// limit the list to six visible rows
		if (mTicketPersonNum > 6) {
			// Each row is taken as 40 dp; at density 2.0 this gives 6 × 40 × 2.0 = 480 pixels at
			// full screen width, while lists of six or fewer keep the layout's height.
			dialogHeight = (int) (6 * 40 * outMetrics.density);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
			mListView.setLayoutParams(params);
		}

	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes mTicketPerson, the same list the adapter displays.
			String idNumber = mTicketPerson.get(position).getPersonID();
			onSendListener(idNumber);
			// Dismisses after the ID has been reported.
			dismiss();

		}
	};

	/**
	 * Closes the dialog without calling the listener.
	 */
	private class DialogButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();

		}
	}

	public interface SelectIdDialogListener {
		public void onDialogClick(String _id);
	}

	/**
	 * Does nothing when no listener was given.
	 */
	private void onSendListener(String _id) {
		if (mListener != null) {
			mListener.onDialogClick(_id);
		}
	}

}
