/*
 * Shows a two-list picker: the left list picks a ticket kind and the right list picks a count.
 * Picking a count reports both to the caller and closes the dialog. Tapping a kind stores its
 * position in mSelectType, highlights it, and swaps the count list between the passenger counts
 * (position 0) and the table counts (any other position). The count handler reads from the same
 * list chosen by mSelectType, so the two handlers must keep that rule in step. mSelectType starts
 * at PASSENGER, so a count tap with no earlier kind tap uses the passenger list.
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
import tw.gov.jaldavel.TWeBooking.train.adapter.TicketTypeListsAdapter;

public class SelectTicketTypeDialog extends Dialog{
	private ListView mListViewTicketType;
	private ListView mListViewCount;
	private DialogButtonClickListener mDialogButtonClickListener;
	private TicketTypeListsAdapter mTicketTypeAdapter;
	private TicketTypeListsAdapter mTicketCountAdapter;
	private Button mButton;

	private List<String> mTickeTypetList = new ArrayList<String>();
	private List<String> mTicketCountList = new ArrayList<String>();
	private List<String> mTicketTableCountList = new ArrayList<String>();

	/**
	 * These match positions 0 and 1 of the kind list, because mSelectType holds the tapped
	 * position itself.
	 */
	public static final int PASSENGER = 0;
	public static final int TABLE = 1;
	
	private int mSelectType = PASSENGER;
	private String mSelectCount = "1";
	
	private Context mContext;
	private SelectTableTypDialogListener mListener;

	public interface SelectTableTypDialogListener {
		void onDialogClick(int type, String count);
	}

	public SelectTicketTypeDialog(Context context, List<String> ticketType,List<String> ticketCount,List<String> tableTicketCount,
			SelectTableTypDialogListener listener) {
		this(context, R.style.TCBaseDialog,ticketType,ticketCount,tableTicketCount,listener);
	}
	
	/**
	 * Keeps the three lists by reference and then calls init(). The anonymous click-listener
	 * fields are already set at that point, because field initialisers run before the rest of the
	 * constructor body.
	 */
	public SelectTicketTypeDialog(Context context, int theme,List<String> ticketType,List<String> ticketCount,List<String> tableTicketCount,
			SelectTableTypDialogListener listener) {
		super(context, R.style.TCBaseDialog);
		mListener = listener;
		mContext = context;
		mTickeTypetList = ticketType;
		mTicketCountList = ticketCount;
		mTicketTableCountList = tableTicketCount;
		init();
	}

	/**
	 * The count list starts filled with the passenger counts, which matches the starting
	 * mSelectType of PASSENGER.
	 */
	private void init() {
		setContentView(R.layout.select_ticket_type_dialog_layout);
		mListViewTicketType = (ListView) findViewById(R.id.mlistviewType);
		mListViewCount = (ListView) findViewById(R.id.mlistviewTicket);
		mTicketTypeAdapter = new TicketTypeListsAdapter(mContext);
		mTicketCountAdapter = new TicketTypeListsAdapter(mContext);
		mListViewTicketType.setAdapter(mTicketTypeAdapter);
		mListViewCount.setAdapter(mTicketCountAdapter);
		mTicketTypeAdapter.setData(mTickeTypetList);
		mTicketCountAdapter.setData(mTicketCountList);
		mListViewTicketType.setOnItemClickListener(mOnItemClickListener);
		mListViewCount.setOnItemClickListener(mOnItemClickListener2);
		mDialogButtonClickListener = new DialogButtonClickListener();
	}
	
	/**
	 * A null listener means a count tap only closes the dialog.
	 */
	private void onSendListener(int type, String count) {
		if (mListener != null) {
			mListener.onDialogClick(type, count);
		}
	}

	private class DialogButtonClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Stores the raw row index, so tapping the second row gives type 1, equal to TABLE.
			mSelectType = position;
			mTicketTypeAdapter.setItemPosition(position);
			mTicketTypeAdapter.notifyDataSetChanged();
			// Position 0 shows the passenger counts and every other position shows the table
			// counts; notifyDataSetChanged redraws both lists after the change.
			if(position == 0)
				mTicketCountAdapter.setData(mTicketCountList);
			else
				mTicketCountAdapter.setData(mTicketTableCountList);
			mTicketCountAdapter.notifyDataSetChanged();
				
		}
	};
	
	private AdapterView.OnItemClickListener mOnItemClickListener2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// read from the list currently shown in the count adapter
			mSelectCount = (mSelectType == 0 ? mTicketCountList : mTicketTableCountList).get(position);
			// For example, type 1 and a tap on the third row send the third table count together
			// with type 1; the listener runs before dismiss.
			mTicketCountAdapter.setItemPosition(position);
			mTicketCountAdapter.notifyDataSetChanged();
			onSendListener(mSelectType,mSelectCount);
			dismiss();
		}
	};
}
