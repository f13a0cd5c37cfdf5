/*
 * Lists the given strings and, when one is tapped, passes it to the optional listener and closes.
 * The button closes the dialog without reporting anything. The adapter is filled from the same
 * list held in mTicketList, so a row position indexes that list directly.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.train.adapter.TicketListsAdapter;

public class SelectTicketsDialog extends Dialog {
	private ListView mListView;
	private DialogButtonClickListener mDialogButtonClickListener;
	private TicketListsAdapter mTicketPersonAdapter;
	private Button mButton;

	private List<String> mTicketList = new ArrayList<String>();

	private Context mContext;
	private SelectIdDialogListener mListener;

	public interface SelectIdDialogListener {
		void onDialogClick(String Id);
	}

	public SelectTicketsDialog(Context context, List<String> ids,
			SelectIdDialogListener listener) {
		this(context, R.style.TCBaseDialog,ids,listener);
	}
	
	/**
	 * The ids list is kept by reference and must be set before init(), which fills the adapter
	 * from mTicketList.
	 */
	public SelectTicketsDialog(Context context, int theme,List<String> ids,
			SelectIdDialogListener listener) {
		super(context, R.style.TCBaseDialog);
		mListener = listener;
		mContext = context;
		mTicketList = ids;
		init();
	}

	private void init() {
		setContentView(R.layout.select_tickets_dialog_layout);
		mListView = (ListView) findViewById(R.id.mlistview);
		mButton = (Button) findViewById(R.id.mbtn);
		mTicketPersonAdapter = new TicketListsAdapter(mContext);
		mListView.setAdapter(mTicketPersonAdapter);
		mTicketPersonAdapter.setData(mTicketList);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mDialogButtonClickListener = new DialogButtonClickListener();
		mButton.setOnClickListener(mDialogButtonClickListener);
	}
	
	/**
	 * With no listener, a tap only closes the dialog.
	 */
	private void onSendListener(String Id) {
		if (mListener != null) {
			mListener.onDialogClick(Id);
		}
	}

	private class DialogButtonClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Closing with the button never calls the listener, so the caller gets no selection.
			dismiss();
		}
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Position maps straight into the list, so tapping the third row sends ids.get(2).
			String Id = mTicketList.get(position);
			onSendListener(Id);
			dismiss();
		}
	};
}
