/*
 * Shows a booked trip's outbound and return legs and lets the user split each leg's booked seats
 * among adult, child, senior and disabled tickets before paying by credit card. onCreate builds
 * the custom title bar and binds views and listeners. A background thread then reads the booking
 * from the launching Intent, resolves train type names through the application's railway lookup
 * tables, and posts the screen fill to the main thread through mHandler. Each plus or minus click
 * changes one count in the shared mTicketHistoryDataSelectResultData, is checked against that
 * leg's seat total and undone if invalid, and refreshView then redraws. Once each leg the view
 * type shows has at least one ticket, submit confirms through a dialog and starts the payment
 * screen with request code 130, whose OK result is passed back to this screen's caller before it
 * finishes.
 */
package tw.gov.jaldavel.TWeBooking.creditcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryDataSelectResultData;
import tw.gov.jaldavel.TWeBooking.dialog.SynchronizeFailDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseResultFinishActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

/**
 * Extends the app's result-finishing base activity. All ticket counts and the stored selected
 * totals live in mTicketHistoryDataSelectResultData, which is also the object handed to the
 * payment screen.
 */
public class SelectTicketTypeActivity extends WELVEBEXBaseResultFinishActivity {
	private ImageView mTitleLeftIconImageView, mTitleRightIconImageView;
	private TextView mTitleTextView;
	private Button mSubmit;
	private TextView mDepartTotalTextView, mReturnTotalTextView;
	private TextView mDepartAdultTextView, mDepartSeniorTextView,
			mDepartChildTextView, mDepartDisabledTextView;
	private RelativeLayout mDepartAdultAddButton, mDepartAdultMinusButton,
			mDepartChildAddButton, mDepartChildMinusButton,
			mDepartSeniorAddButton, mDepartSeniorMinusButton,
			mDepartDisabledAddButton, mDepartDisabledMinusButton;
	private TextView mReturnAdultTextView, mReturnSeniorTextView,
			mReturnChildTextView, mReturnDisabledTextView;
	private RelativeLayout mReturnAdultAddButton, mReturnAdultMinusButton,
			mReturnChildAddButton, mReturnChildMinusButton,
			mReturnSeniorAddButton, mReturnSeniorMinusButton,
			mReturnDisabledAddButton, mReturnDisabledMinusButton;
	private TextView mDepartDateTextView, mReturnDateTextView;
	private TextView mDepartureNumTrainTypeTextView,
			mReturnNumTrainTypeTextView;
	private TextView mDepartureFromTextView, mDepartureToTextView,
			mReturnFromTextView, mReturnToTextView;
	private TextView mDepartureFromTimeTextView, mDepartureToTimeTextView,
			mReturnFromTimeTextView, mReturnToTimeTextView;
	private Button mDepartureButton, mReturnButton;

	/**
	 * Starts as an empty object from initData and is replaced on the loader thread by one built
	 * from the Intent's booking. Every counter method, check and redraw reads and writes this one
	 * instance.
	 */
	private TicketHistoryDataSelectResultData mTicketHistoryDataSelectResultData;
	private String mTicketID;

	/**
	 * Created in initData on the UI thread, so runnables the loader thread posts to it run on the
	 * main thread, where views may be touched.
	 */
	private Handler mHandler;
	private Context mContext;

	/**
	 * Seat capacity of each leg, normal plus desk seats, computed by the loader thread.
	 * refreshView subtracts the selected total from it to show the seats still unassigned.
	 */
	private int mDepartTotal;
	private int mReturnTotal;
	/**
	 * The car class is looked up from the train number and then used as the key into the train
	 * type map; both are filled by the loader thread.
	 */
	private String mDepartCarclass;
	private String mReturnCarclass;
	private String mDepartTrainType;// 車種
	private String mReturnTrainType;// 車種

	private LinearLayout mLinearLayoutDepart;
	private LinearLayout mLinearLayoutReturn;

	/**
	 * One listener serves the submit button and all sixteen plus and minus controls, dispatching
	 * on the view id. Whatever case runs, refreshView follows, so the counts and remaining totals
	 * on screen match the data object.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.submit:
				// Submit does nothing until IsFinisedSelect reports that every leg the view type
				// shows has at least one ticket.
				if (IsFinisedSelect()) {
					int tmpDepartSeatCount = mTicketHistoryDataSelectResultData
							.getDepartureNormalSeatCount()
							+ mTicketHistoryDataSelectResultData
									.getDepartureDeskSeatCount();

					int tmpReturnSeatCount = mTicketHistoryDataSelectResultData
							.getReturnNormalSeatCount()
							+ mTicketHistoryDataSelectResultData
									.getReturnDeskSeatCount();

					int tmpTotal = 0;
					// The booked seat count used in the message depends on the view type: 1 counts
					// only return seats, 0 only depart seats, and any other value both legs.
					// Example: type 2 with 4+1 depart seats and 5+0 return seats gives 10.
					if (mTicketHistoryDataSelectResultData.getViewType() == 1) {
						tmpTotal = tmpReturnSeatCount;
					} else if (mTicketHistoryDataSelectResultData.getViewType() == 0) {
						tmpTotal = tmpDepartSeatCount;
					} else {
						tmpTotal = tmpDepartSeatCount + tmpReturnSeatCount;
					}

					int selectDepartTotal = mTicketHistoryDataSelectResultData
							.getDepartAdult()
							+ mTicketHistoryDataSelectResultData
									.getDepartChild()
							+ mTicketHistoryDataSelectResultData
									.getDepartSenior()
							+ mTicketHistoryDataSelectResultData
									.getDepartDisabled();

					int selectReturnTotal = mTicketHistoryDataSelectResultData
							.getReturnAdult()
							+ mTicketHistoryDataSelectResultData
									.getReturnChild()
							+ mTicketHistoryDataSelectResultData
									.getReturnSenior()
							+ mTicketHistoryDataSelectResultData
									.getReturnDisabled();

					// Selections from both legs are summed whatever the view type. With the
					// example above, 3 depart plus 2 return tickets gives 5 selected, and 10 - 5 =
					// 5 is shown as unselected.
					int selectTotal = selectDepartTotal + selectReturnTotal;

					String msgOk = getString(R.string.your_ticket_data)
							+ "\n"
							+ getString(R.string.selected_ticket_amount)
							+ selectTotal
							+ getString(R.string.ticket)
							+ "\n"
							+ getString(R.string.unselected_ticket_amount)
							+ (tmpTotal - selectTotal)
							+ getString(R.string.ticket)
							+ "\n"
							+ getString(R.string.unselected_ticket_would_not_reserve);

					// The dialog shows the summary. Only listener id 1 continues to payment; any
					// other id leaves the user on this screen with the counts kept.
					SynchronizeFailDialog dialog = new SynchronizeFailDialog(
							mContext, msgOk,
							new SynchronizeFailDialog.DialogListener() {

								@Override
								public void onSendInfo(int id) {
									switch (id) {
									case 1:
										Intent intent = new Intent();

										intent.setClass(
												SelectTicketTypeActivity.this,
												CreditCardPaymentActivity.class);
										// The payment screen gets the selection object under the
										// booking result key. Request code 130 is what
										// onActivityResult matches when it returns.
										intent.putExtra(
												"KEY_OF_BOOKING_RESULT_DATA",
												mTicketHistoryDataSelectResultData);
										startActivityForResult(intent, 130);
										break;
									default:
										break;
									}
								}

							});
					dialog.show();
				}

				break;
			case R.id.buttonDepartAdultAdd:
				departAdultAdd();
				break;
			case R.id.buttonDepartAdultMinus:
				departAdultMinus();
				break;
			case R.id.buttonDepartChildAdd:
				departChildAdd();
				break;
			case R.id.buttonDepartChildMinus:
				departChildMinus();
				break;
			case R.id.buttonDepartSeniorAdd:
				departSeniorAdd();
				break;
			case R.id.buttonDepartSeniorMinus:
				departSeniorMinus();
				break;
			case R.id.buttonDepartDisabledAdd:
				departDisabledAdd();
				break;
			case R.id.buttonDepartDisabledMinus:
				departDisabledMinus();
				break;
			case R.id.buttonReturnAdultAdd:
				returnAdultAdd();
				break;
			case R.id.buttonReturnAdultMinus:
				returnAdultMinus();
				break;
			case R.id.buttonReturnChildAdd:
				returnChildAdd();
				break;
			case R.id.buttonReturnChildMinus:
				returnChildMinus();
				break;
			case R.id.buttonReturnSeniorAdd:
				returnSeniorAdd();
				break;
			case R.id.buttonReturnSeniorMinus:
				returnSeniorMinus();
				break;
			case R.id.buttonReturnDisabledAdd:
				returnDisabledAdd();
				break;
			case R.id.buttonReturnDisabledMinus:
				returnDisabledMinus();
				break;
			default:
				break;
			}
			// Also runs after a refused change, so the restored value is what gets drawn.
			refreshView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature has to be requested before setContentView, and its layout is
		// applied once the content is set, so the title bar views looked up in setTitlebar exist.
		super.onCreate(savedInstanceState);
		// Set window title
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// Set XML layout
		setContentView(R.layout.activity_select_ticket_type_layout);
		// Kept so the dialog created inside the anonymous listener can be given this activity as
		// its context.
		mContext = this;
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title_bar_booking_ticket);
		setTitlebar();

		setTitleText(R.string.select_ticket_type);
		// initID must run before initData, which attaches listeners to the views initID finds.
		// loadDataOnBackGroundThread comes last because it needs the Handler that initData
		// creates.
		initID();
		initData();
		loadDataOnBackGroundThread();

	}

	/**
	 * The title views live in the window's custom title layout, so they are found through
	 * getWindow() rather than the content view. The left icon closes the screen through
	 * TitleBarClickListener, and the right icon is hidden.
	 */
	private void setTitlebar() {

		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();

		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(
				R.id.titleLeftIconImageView);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(
				R.id.titleRightIconImageView);

		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView.setOnClickListener(titleBarClickListener);

		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);

	}

	/**
	 * Requires setTitlebar to have run first, since it writes to mTitleTextView.
	 */
	public void setTitleText(int resID) {
		mTitleTextView.setText(getResources().getString(resID));
	}

	/**
	 * Each id must exist in the screen layout, because initData and the redraw methods use these
	 * fields without null checks. The plus and minus controls are RelativeLayouts, so their casts
	 * differ from the submit and trip Buttons.
	 */
	private void initID() {
		mSubmit = (Button) findViewById(R.id.submit);
		mDepartureButton = (Button) findViewById(R.id.Departure);
		mReturnButton = (Button) findViewById(R.id.Return);
		mDepartAdultMinusButton = (RelativeLayout) findViewById(R.id.buttonDepartAdultMinus);
		mDepartAdultAddButton = (RelativeLayout) findViewById(R.id.buttonDepartAdultAdd);
		mDepartChildMinusButton = (RelativeLayout) findViewById(R.id.buttonDepartChildMinus);
		mDepartChildAddButton = (RelativeLayout) findViewById(R.id.buttonDepartChildAdd);
		mDepartSeniorMinusButton = (RelativeLayout) findViewById(R.id.buttonDepartSeniorMinus);
		mDepartSeniorAddButton = (RelativeLayout) findViewById(R.id.buttonDepartSeniorAdd);
		mDepartDisabledMinusButton = (RelativeLayout) findViewById(R.id.buttonDepartDisabledMinus);
		mDepartDisabledAddButton = (RelativeLayout) findViewById(R.id.buttonDepartDisabledAdd);
		mReturnAdultMinusButton = (RelativeLayout) findViewById(R.id.buttonReturnAdultMinus);
		mReturnAdultAddButton = (RelativeLayout) findViewById(R.id.buttonReturnAdultAdd);
		mReturnChildMinusButton = (RelativeLayout) findViewById(R.id.buttonReturnChildMinus);
		mReturnChildAddButton = (RelativeLayout) findViewById(R.id.buttonReturnChildAdd);
		mReturnSeniorMinusButton = (RelativeLayout) findViewById(R.id.buttonReturnSeniorMinus);
		mReturnSeniorAddButton = (RelativeLayout) findViewById(R.id.buttonReturnSeniorAdd);
		mReturnDisabledMinusButton = (RelativeLayout) findViewById(R.id.buttonReturnDisabledMinus);
		mReturnDisabledAddButton = (RelativeLayout) findViewById(R.id.buttonReturnDisabledAdd);
		mDepartTotalTextView = (TextView) findViewById(R.id.textViewDepartTotal);
		mReturnTotalTextView = (TextView) findViewById(R.id.textViewReturnTotal);

		mLinearLayoutDepart = (LinearLayout) findViewById(R.id.linearLayout_depart);
		mLinearLayoutReturn = (LinearLayout) findViewById(R.id.linearLayout_return);

		mDepartAdultTextView = (TextView) findViewById(R.id.textViewDepartAdult);
		mDepartSeniorTextView = (TextView) findViewById(R.id.textViewDepartSenior);
		mDepartChildTextView = (TextView) findViewById(R.id.textViewDepartChild);
		mDepartDisabledTextView = (TextView) findViewById(R.id.textViewDepartDisabled);
		mReturnAdultTextView = (TextView) findViewById(R.id.textViewReturnAdult);
		mReturnSeniorTextView = (TextView) findViewById(R.id.textViewReturnSenior);
		mReturnChildTextView = (TextView) findViewById(R.id.textViewReturnChild);
		mReturnDisabledTextView = (TextView) findViewById(R.id.textViewReturnDisabled);
		mDepartDateTextView = (TextView) findViewById(R.id.textViewDepartDate);
		mReturnDateTextView = (TextView) findViewById(R.id.textViewReturnDate);
		mDepartureNumTrainTypeTextView = (TextView) findViewById(R.id.departure_num_traintype);
		mReturnNumTrainTypeTextView = (TextView) findViewById(R.id.return_num_traintype);
		mDepartureFromTextView = (TextView) findViewById(R.id.departure_left);
		mDepartureToTextView = (TextView) findViewById(R.id.departure_right);
		mReturnFromTextView = (TextView) findViewById(R.id.return_left);
		mReturnToTextView = (TextView) findViewById(R.id.return_right);
		mDepartureFromTimeTextView = (TextView) findViewById(R.id.departure_left_time);
		mDepartureToTimeTextView = (TextView) findViewById(R.id.departure_right_time);
		mReturnFromTimeTextView = (TextView) findViewById(R.id.return_left_time);
		mReturnToTimeTextView = (TextView) findViewById(R.id.return_right_time);
	}

	/**
	 * Registers the shared listener on submit and on every plus and minus control, then resets
	 * state to an empty selection. Clicks that arrive before the loader finishes therefore work
	 * against an empty object.
	 */
	private void initData() {
		mSubmit.setOnClickListener(mOnClickListener);
		mDepartAdultMinusButton.setOnClickListener(mOnClickListener);
		mDepartAdultAddButton.setOnClickListener(mOnClickListener);
		mDepartChildMinusButton.setOnClickListener(mOnClickListener);
		mDepartChildAddButton.setOnClickListener(mOnClickListener);
		mDepartSeniorMinusButton.setOnClickListener(mOnClickListener);
		mDepartSeniorAddButton.setOnClickListener(mOnClickListener);
		mDepartDisabledMinusButton.setOnClickListener(mOnClickListener);
		mDepartDisabledAddButton.setOnClickListener(mOnClickListener);
		mReturnAdultMinusButton.setOnClickListener(mOnClickListener);
		mReturnAdultAddButton.setOnClickListener(mOnClickListener);
		mReturnChildMinusButton.setOnClickListener(mOnClickListener);
		mReturnChildAddButton.setOnClickListener(mOnClickListener);
		mReturnSeniorMinusButton.setOnClickListener(mOnClickListener);
		mReturnSeniorAddButton.setOnClickListener(mOnClickListener);
		mReturnDisabledMinusButton.setOnClickListener(mOnClickListener);
		mReturnDisabledAddButton.setOnClickListener(mOnClickListener);

		// Placeholder until the loader thread swaps in the real booking. If the Intent has neither
		// booking key, this empty object stays in use.
		mTicketHistoryDataSelectResultData = new TicketHistoryDataSelectResultData();
		mTicketID = "";
		// Handler() binds to the looper of the thread that creates it, here the main thread.
		mHandler = new Handler();

		mDepartTotal = 0;
		mReturnTotal = 0;
		mDepartCarclass = "";
		mReturnCarclass = "";
		mDepartTrainType = "";
		mReturnTrainType = "";
	}

	/**
	 * True when at least one outbound ticket of any category is chosen. The minus methods keep
	 * every count at zero or more, so a positive sum means a real selection.
	 */
	private boolean IsSelectDepart() {
		return (mTicketHistoryDataSelectResultData.getDepartAdult()
				+ mTicketHistoryDataSelectResultData.getDepartChild()
				+ mTicketHistoryDataSelectResultData.getDepartDisabled()
				+ mTicketHistoryDataSelectResultData.getDepartSenior() > 0);
	}

	/**
	 * Return-leg counterpart of IsSelectDepart, summing the four return counts.
	 */
	private boolean IsSelectReturn() {
		return (mTicketHistoryDataSelectResultData.getReturnAdult()
				+ mTicketHistoryDataSelectResultData.getReturnChild()
				+ mTicketHistoryDataSelectResultData.getReturnDisabled()
				+ mTicketHistoryDataSelectResultData.getReturnSenior() > 0);
	}

	// View type 0: depart only, 1: return only, 2: both ways
	private boolean IsFinisedSelect() {
		// && binds tighter than ||, so this is three alternatives: type 0 with a depart pick, type
		// 1 with a return pick, or type 2 with both. Example: type 2 with 2 depart and 0 return
		// tickets gives false, and any view type other than 0, 1 or 2 always gives false.
		return (mTicketHistoryDataSelectResultData.getViewType() == 0
				&& IsSelectDepart()
				|| mTicketHistoryDataSelectResultData.getViewType() == 1
				&& IsSelectReturn() || mTicketHistoryDataSelectResultData
				.getViewType() == 2
				&& IsSelectDepart() && IsSelectReturn());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the payment screen with request code 130 is handled. The
		// returned selection is put back under the same key for this activity's caller, and this
		// screen then closes. A cancelled payment leaves this screen open with its counts intact.
		if (resultCode == RESULT_OK) {
			if (requestCode == 130) {
				TicketHistoryDataSelectResultData ticketHistoryDataSelectResultData = (TicketHistoryDataSelectResultData) data
						.getParcelableExtra("KEY_OF_TicketHistoryDataSelectResultData");
				UtilDebug.Log("CreditCardPaymentVerifyActivity", " SelectTicketTypeActivity "
						+ "ticketHistoryDataSelectResultData getLidm = "
						+ ticketHistoryDataSelectResultData);

				Intent intent = new Intent();

				intent.putExtra(
						"KEY_OF_TicketHistoryDataSelectResultData",
						ticketHistoryDataSelectResultData);

				setResult(RESULT_OK, intent);

				finish();
			}
		}
	}

	/**
	 * Validates the depart counts after one category has already been changed. v is that
	 * category's new count and must not be negative, and the four counts together must not exceed
	 * normal plus desk seats. On success the sum is stored as the depart total that refreshView
	 * reads; on failure nothing is stored and the caller reverts. Example: with 5 seats and 5
	 * chosen, one more adult makes 6 > 5 and is refused.
	 */
	private boolean IsCorrectDepartTotal(int v) {
		boolean IsCorrect = false;
		int tmpTotal = mTicketHistoryDataSelectResultData
				.getDepartureNormalSeatCount()
				+ mTicketHistoryDataSelectResultData
						.getDepartureDeskSeatCount();
		int tmpSelect = mTicketHistoryDataSelectResultData.getDepartAdult()
				+ mTicketHistoryDataSelectResultData.getDepartChild()
				+ mTicketHistoryDataSelectResultData.getDepartSenior()
				+ mTicketHistoryDataSelectResultData.getDepartDisabled();

		if (tmpSelect <= tmpTotal && v >= 0) {
			IsCorrect = true;
			mTicketHistoryDataSelectResultData.setDepartTotal(tmpSelect);
		}
		return IsCorrect;
	}

	/**
	 * Same rule for the return leg. The counts are checked against return normal plus desk seats,
	 * and on success the sum is stored as the return total.
	 */
	private boolean IsCorrectReturnTotal(int v) {
		boolean IsCorrect = false;
		int tmpTotal = mTicketHistoryDataSelectResultData
				.getReturnNormalSeatCount()
				+ mTicketHistoryDataSelectResultData
						.getReturnDeskSeatCount();
		int tmpSelect = mTicketHistoryDataSelectResultData.getReturnAdult()
				+ mTicketHistoryDataSelectResultData.getReturnChild()
				+ mTicketHistoryDataSelectResultData.getReturnSenior()
				+ mTicketHistoryDataSelectResultData.getReturnDisabled();
		if (tmpSelect <= tmpTotal && v >= 0) {
			IsCorrect = true;
			mTicketHistoryDataSelectResultData.setReturnTotal(tmpSelect);
		}
		return IsCorrect;
	}

	/**
	 * Applies the increment first and validates afterwards, undoing it by one if the check fails,
	 * so a refused click leaves the count as it was. The other fifteen add and minus methods
	 * follow the same apply, check and revert pattern for their own category and leg.
	 */
	private void departAdultAdd() {
		int tmp = mTicketHistoryDataSelectResultData.getDepartAdult() + 1;
		mTicketHistoryDataSelectResultData.setDepartAdult(tmp);
		if (!IsCorrectDepartTotal(mTicketHistoryDataSelectResultData
				.getDepartAdult()))
			mTicketHistoryDataSelectResultData.setDepartAdult(mTicketHistoryDataSelectResultData
					.getDepartAdult() - 1);
	}

	/**
	 * At zero the decrement gives -1, which fails the v >= 0 test and is restored to 0. Lowering a
	 * count can never break the seat limit, so this is the only way a minus is refused.
	 */
	private void departAdultMinus() {
		int tmp = mTicketHistoryDataSelectResultData.getDepartAdult() - 1;
		mTicketHistoryDataSelectResultData.setDepartAdult(tmp);
		if (!IsCorrectDepartTotal(mTicketHistoryDataSelectResultData
				.getDepartAdult()))
			mTicketHistoryDataSelectResultData.setDepartAdult(mTicketHistoryDataSelectResultData
					.getDepartAdult() + 1);
	}

	private void departChildAdd() {
		int tmp = mTicketHistoryDataSelectResultData.getDepartChild() + 1;
		mTicketHistoryDataSelectResultData.setDepartChild(tmp);
		if (!IsCorrectDepartTotal(mTicketHistoryDataSelectResultData
				.getDepartChild()))
			mTicketHistoryDataSelectResultData.setDepartChild(mTicketHistoryDataSelectResultData
					.getDepartChild() - 1);
	}

	private void departChildMinus() {
		int tmp = mTicketHistoryDataSelectResultData.getDepartChild() - 1;
		mTicketHistoryDataSelectResultData.setDepartChild(tmp);
		if (!IsCorrectDepartTotal(mTicketHistoryDataSelectResultData
				.getDepartChild()))
			mTicketHistoryDataSelectResultData.setDepartChild(mTicketHistoryDataSelectResultData
					.getDepartChild() + 1);
	}

	private void departSeniorAdd() {
		int tmp = mTicketHistoryDataSelectResultData.getDepartSenior() + 1;
		mTicketHistoryDataSelectResultData.setDepartSenior(tmp);
		if (!IsCorrectDepartTotal(mTicketHistoryDataSelectResultData
				.getDepartSenior()))
			mTicketHistoryDataSelectResultData.setDepartSenior(mTicketHistoryDataSelectResultData
					.getDepartSenior() - 1);
	}

	private void departSeniorMinus() {
		int tmp = mTicketHistoryDataSelectResultData.getDepartSenior() - 1;
		mTicketHistoryDataSelectResultData.setDepartSenior(tmp);
		if (!IsCorrectDepartTotal(mTicketHistoryDataSelectResultData
				.getDepartSenior()))
			mTicketHistoryDataSelectResultData.setDepartSenior(mTicketHistoryDataSelectResultData
					.getDepartSenior() + 1);
	}

	private void departDisabledAdd() {
		int tmp = mTicketHistoryDataSelectResultData.getDepartDisabled() + 1;
		mTicketHistoryDataSelectResultData.setDepartDisabled(tmp);
		if (!IsCorrectDepartTotal(mTicketHistoryDataSelectResultData
				.getDepartDisabled()))
			mTicketHistoryDataSelectResultData.setDepartDisabled(mTicketHistoryDataSelectResultData
					.getDepartDisabled() - 1);
	}

	private void departDisabledMinus() {
		int tmp = mTicketHistoryDataSelectResultData.getDepartDisabled() - 1;
		mTicketHistoryDataSelectResultData.setDepartDisabled(tmp);
		if (!IsCorrectDepartTotal(mTicketHistoryDataSelectResultData
				.getDepartDisabled()))
			mTicketHistoryDataSelectResultData.setDepartDisabled(mTicketHistoryDataSelectResultData
					.getDepartDisabled() + 1);
	}

	/**
	 * Return-leg additions are checked against the return seat count only, whatever the depart leg
	 * has used.
	 */
	private void returnAdultAdd() {
		int tmp = mTicketHistoryDataSelectResultData.getReturnAdult() + 1;
		mTicketHistoryDataSelectResultData.setReturnAdult(tmp);
		if (!IsCorrectReturnTotal(mTicketHistoryDataSelectResultData
				.getReturnAdult()))
			mTicketHistoryDataSelectResultData.setReturnAdult(mTicketHistoryDataSelectResultData
					.getReturnAdult() - 1);
	}

	private void returnAdultMinus() {
		int tmp = mTicketHistoryDataSelectResultData.getReturnAdult() - 1;
		mTicketHistoryDataSelectResultData.setReturnAdult(tmp);
		if (!IsCorrectReturnTotal(mTicketHistoryDataSelectResultData
				.getReturnAdult()))
			mTicketHistoryDataSelectResultData.setReturnAdult(mTicketHistoryDataSelectResultData
					.getReturnAdult() + 1);
	}

	private void returnChildAdd() {
		int tmp = mTicketHistoryDataSelectResultData.getReturnChild() + 1;
		mTicketHistoryDataSelectResultData.setReturnChild(tmp);
		if (!IsCorrectReturnTotal(mTicketHistoryDataSelectResultData
				.getReturnChild()))
			mTicketHistoryDataSelectResultData.setReturnChild(mTicketHistoryDataSelectResultData
					.getReturnChild() - 1);
	}

	private void returnChildMinus() {
		int tmp = mTicketHistoryDataSelectResultData.getReturnChild() - 1;
		mTicketHistoryDataSelectResultData.setReturnChild(tmp);
		if (!IsCorrectReturnTotal(mTicketHistoryDataSelectResultData
				.getReturnChild()))
			mTicketHistoryDataSelectResultData.setReturnChild(mTicketHistoryDataSelectResultData
					.getReturnChild() + 1);

	}

	private void returnSeniorAdd() {
		int tmp = mTicketHistoryDataSelectResultData.getReturnSenior() + 1;
		mTicketHistoryDataSelectResultData.setReturnSenior(tmp);
		if (!IsCorrectReturnTotal(mTicketHistoryDataSelectResultData
				.getReturnSenior()))
			mTicketHistoryDataSelectResultData.setReturnSenior(mTicketHistoryDataSelectResultData
					.getReturnSenior() - 1);

	}

	private void returnSeniorMinus() {
		int tmp = mTicketHistoryDataSelectResultData.getReturnSenior() - 1;
		mTicketHistoryDataSelectResultData.setReturnSenior(tmp);
		if (!IsCorrectReturnTotal(mTicketHistoryDataSelectResultData
				.getReturnSenior()))
			mTicketHistoryDataSelectResultData.setReturnSenior(mTicketHistoryDataSelectResultData
					.getReturnSenior() + 1);
	}

	private void returnDisabledAdd() {
		int tmp = mTicketHistoryDataSelectResultData.getReturnDisabled() + 1;
		mTicketHistoryDataSelectResultData.setReturnDisabled(tmp);
		if (!IsCorrectReturnTotal(mTicketHistoryDataSelectResultData
				.getReturnDisabled()))
			mTicketHistoryDataSelectResultData.setReturnDisabled(mTicketHistoryDataSelectResultData
					.getReturnDisabled() - 1);
	}

	private void returnDisabledMinus() {
		int tmp = mTicketHistoryDataSelectResultData.getReturnDisabled() - 1;
		mTicketHistoryDataSelectResultData.setReturnDisabled(tmp);
		if (!IsCorrectReturnTotal(mTicketHistoryDataSelectResultData
				.getReturnDisabled()))
			mTicketHistoryDataSelectResultData.setReturnDisabled(mTicketHistoryDataSelectResultData
					.getReturnDisabled() + 1);
	}

	private TicketHistoryDataSelectResultData createTestData() {
		TicketHistoryData testData = new TicketHistoryData();

		testData.setViewType(2);
		testData.setTicketID("123456789");
		testData.setPersonID("TestUser01");
		testData.setFromStation("1001");
		testData.setToStation("1008");
		testData.setDepartureStationDEPTime("12:00:00");
		testData.setDepartureStationARRTime("12:30:00");
		testData.setDepartureComputerCode("DepartureComputerCode");
		testData.setDepartureDate("2013/12/20");
		testData.setDepartureTrain("111");
		testData.setDepartureNormalSeatCount(4);
		testData.setDepartureDeskSeatCount(1);
		testData.setDepartureIsCancel(0);
		testData.setReturnStationARRTime("15:00:00");
		testData.setReturnStationDEPTime("15:30:00");
		testData.setReturnComputerCode("ReturnComputerCode");
		testData.setReturnDate("2013/12/21");
		testData.setReturnTrain("123");
		testData.setReturnNormalSeatCount(5);
		testData.setReturnDeskSeatCount(0);
		testData.setReturnIsCancel(0);
		testData.setPaymentStatus(0);
		testData.setUpdateTime("2013/12/20 15:00 +800");
		testData.setCreateTime("2013/12/20 15:00 +800");

		TicketHistoryDataSelectResultData testTicketHistoryDataSelectResultData = new TicketHistoryDataSelectResultData(
				testData);
		return testTicketHistoryDataSelectResultData;
	}

	/**
	 * Runs the Intent parsing and map lookups off the UI thread, then hands drawing to
	 * refreshViewOnMainThread. It writes fields that posted runnables and click handlers read
	 * later.
	 */
	private void loadDataOnBackGroundThread() {
		try {
			Thread tmpThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						WELVEBEXApplication
								.getRealRalRailwayInfoSingletonInstance();
						// The booking can come from either of two extras of the same
						// TicketHistoryData type. The first key wins if both are present, and with
						// neither the empty object from initData is kept.
						if (getIntent()
								.hasExtra("KEY_OF_BOOKING_RESULT_DATA")) {
							TicketHistoryData tmpData = (TicketHistoryData) getIntent()
									.getParcelableExtra(
											"KEY_OF_BOOKING_RESULT_DATA");
							mTicketHistoryDataSelectResultData = new TicketHistoryDataSelectResultData(
									tmpData);
						} else if (getIntent()
								.hasExtra(
										"KEY_OF_BOOKING_RESULT_DATA_FROM_DB")) {
							TicketHistoryData tmpData = (TicketHistoryData) getIntent()
									.getParcelableExtra(
											"KEY_OF_BOOKING_RESULT_DATA_FROM_DB");
							mTicketHistoryDataSelectResultData = new TicketHistoryDataSelectResultData(
									tmpData);
						}
						String tmpDepartTrain = mTicketHistoryDataSelectResultData
								.getDepartureTrain();
						String tmpReturnTrain = mTicketHistoryDataSelectResultData
								.getReturnTrain();

						// Two-step lookup: train number to car class, then car class to train type
						// name. The name is shown after the train number and stored on the data
						// object passed to payment.
						mDepartCarclass = WELVEBEXApplication
								.getRailwayInfoSingletonInstance()
								.mTrainCarClassHashMap.get(tmpDepartTrain);

						mReturnCarclass = WELVEBEXApplication
								.getRailwayInfoSingletonInstance()
								.mTrainCarClassHashMap.get(tmpReturnTrain);

						mDepartTrainType = WELVEBEXApplication
								.getRailwayInfoSingletonInstance()
								.mTrainTypeHashMap.get(mDepartCarclass);
						mReturnTrainType = WELVEBEXApplication
								.getRailwayInfoSingletonInstance()
								.mTrainTypeHashMap.get(mReturnCarclass);

						mTicketHistoryDataSelectResultData
								.setDepartTrainType(mDepartTrainType);
						mTicketHistoryDataSelectResultData
								.setReturnTrainType(mReturnTrainType);

						// Seat capacity per leg. With 4 normal and 1 desk depart seats,
						// mDepartTotal is 5.
						mDepartTotal = mTicketHistoryDataSelectResultData
								.getDepartureNormalSeatCount()
								+ mTicketHistoryDataSelectResultData
										.getDepartureDeskSeatCount();
						mReturnTotal = mTicketHistoryDataSelectResultData
								.getReturnNormalSeatCount()
								+ mTicketHistoryDataSelectResultData
										.getReturnDeskSeatCount();

						refreshViewOnMainThread();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			tmpThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the view setup to mHandler so it runs on the main thread after loading. View type 1
	 * hides the depart block, 0 hides the return block, and 2 or any other value shows and fills
	 * both.
	 */
	private void refreshViewOnMainThread() {
		try {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mTicketHistoryDataSelectResultData.getViewType() == 1) {
						mLinearLayoutDepart.setVisibility(View.GONE);
					} else {
						mLinearLayoutDepart.setVisibility(View.VISIBLE);
						setDepartData();
					}

					if (mTicketHistoryDataSelectResultData.getViewType() == 0) {
						mLinearLayoutReturn.setVisibility(View.GONE);
					} else {
						mLinearLayoutReturn.setVisibility(View.VISIBLE);
						setReturnData();
					}
					// Draws the counts and remaining seats once the leg details are in place.
					refreshView();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the depart block. The button reads as a one-way ticket only when the view type is 0;
	 * then come the date, the train number with its type, and the station names and times.
	 */
	private void setDepartData() {
		if (mTicketHistoryDataSelectResultData.getViewType() == 0) {
			mDepartureButton.setText(getResources().getString(
					R.string.tc_ticket_one_way));
		}

		mDepartDateTextView.setText(mTicketHistoryDataSelectResultData
				.getDepartureDate());
		mDepartureNumTrainTypeTextView
				.setText(mTicketHistoryDataSelectResultData
						.getDepartureTrain()
						+ " "
						+ mDepartTrainType);

		// Locale.equals compares language, country and variant, so only an exact Taiwan Chinese
		// locale gets Chinese station names; every other locale gets English names.
		if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
			mDepartureFromTextView
					.setText(WELVEBEXApplication
							.getTrTCInformationSingleton()
							.getStationInfoByStationID(
									mTicketHistoryDataSelectResultData
											.getFromStation())
							.getChineseName());
			mDepartureToTextView
					.setText(WELVEBEXApplication
							.getTrTCInformationSingleton()
							.getStationInfoByStationID(
									mTicketHistoryDataSelectResultData
											.getToStation()).getChineseName());
		} else {
			mDepartureFromTextView
					.setText(WELVEBEXApplication
							.getTrTCInformationSingleton()
							.getStationInfoByStationID(
									mTicketHistoryDataSelectResultData
											.getFromStation())
							.getEnglishName());
			mDepartureToTextView
					.setText(WELVEBEXApplication
							.getTrTCInformationSingleton()
							.getStationInfoByStationID(
									mTicketHistoryDataSelectResultData
											.getToStation()).getEnglishName());
		}
		mDepartureFromTimeTextView.setText(ACUtility
				.getHHmmssToHHmm(mTicketHistoryDataSelectResultData
						.getDepartureStationDEPTime()));
		mDepartureToTimeTextView.setText(ACUtility
				.getHHmmssToHHmm(mTicketHistoryDataSelectResultData
						.getDepartureStationARRTime()));
	}

	/**
	 * Return counterpart of setDepartData; here the one-way label applies when the view type is 1.
	 */
	private void setReturnData() {
		if (mTicketHistoryDataSelectResultData.getViewType() == 1) {
			mReturnButton.setText(getResources().getString(
					R.string.tc_ticket_one_way));
		}
		mReturnDateTextView.setText(mTicketHistoryDataSelectResultData
				.getReturnDate());
		mReturnNumTrainTypeTextView.setText(mTicketHistoryDataSelectResultData
				.getReturnTrain() + " " + mReturnTrainType);
		// The return trip runs from the destination back to the origin
		if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
			mReturnFromTextView
					.setText(WELVEBEXApplication
							.getTrTCInformationSingleton()
							.getStationInfoByStationID(
									mTicketHistoryDataSelectResultData
											.getToStation()).getChineseName());
			mReturnToTextView
					.setText(WELVEBEXApplication
							.getTrTCInformationSingleton()
							.getStationInfoByStationID(
									mTicketHistoryDataSelectResultData
											.getFromStation()).getChineseName());
		} else {
			mReturnFromTextView.setText(WELVEBEXApplication
					.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataSelectResultData
							.getToStation()).getEnglishName());
			mReturnToTextView.setText(WELVEBEXApplication
					.getTrTCInformationSingleton().getStationInfoByStationID(mTicketHistoryDataSelectResultData
							.getFromStation()).getEnglishName());
		}
		mReturnFromTimeTextView.setText(ACUtility
				.getHHmmssToHHmm(mTicketHistoryDataSelectResultData
						.getReturnStationDEPTime()));
		mReturnToTimeTextView.setText(ACUtility
				.getHHmmssToHHmm(mTicketHistoryDataSelectResultData
						.getReturnStationARRTime()));
	}

	/**
	 * Remaining seats per leg are capacity minus the stored selected total, so 5 depart seats with
	 * 2 adults and 1 child shows 2. Each category count is shown only when it is non-zero;
	 * setText(null) leaves the field empty rather than showing 0.
	 */
	private void refreshView() {
		mDepartTotalTextView.setText(String.valueOf(mDepartTotal
				- mTicketHistoryDataSelectResultData.getDepartTotal()));
		// For a one-way booking, the hidden leg's remaining value is still worked out from its own
		// seat counts.
		mReturnTotalTextView.setText(String.valueOf(mReturnTotal
				- mTicketHistoryDataSelectResultData.getReturnTotal()));

		if (mTicketHistoryDataSelectResultData.getDepartAdult() == 0) {
			mDepartAdultTextView.setText(null);
		} else {
			mDepartAdultTextView.setText(String
					.valueOf(mTicketHistoryDataSelectResultData
							.getDepartAdult()));
		}
		if (mTicketHistoryDataSelectResultData.getDepartSenior() == 0) {
			mDepartSeniorTextView.setText(null);
		} else {
			mDepartSeniorTextView.setText(String
					.valueOf(mTicketHistoryDataSelectResultData
							.getDepartSenior()));
		}
		if (mTicketHistoryDataSelectResultData.getDepartChild() == 0) {
			mDepartChildTextView.setText(null);
		} else {
			mDepartChildTextView.setText(String
					.valueOf(mTicketHistoryDataSelectResultData.getDepartChild()));
		}
		if (mTicketHistoryDataSelectResultData.getDepartDisabled() == 0) {
			mDepartDisabledTextView.setText(null);
		} else {
			mDepartDisabledTextView.setText(String
					.valueOf(mTicketHistoryDataSelectResultData
							.getDepartDisabled()));
		}

		if (mTicketHistoryDataSelectResultData.getReturnAdult() == 0) {
			mReturnAdultTextView.setText(null);
		} else {
			mReturnAdultTextView.setText(String
					.valueOf(mTicketHistoryDataSelectResultData.getReturnAdult()));
		}
		if (mTicketHistoryDataSelectResultData.getReturnSenior() == 0) {
			mReturnSeniorTextView.setText(null);
		} else {
			mReturnSeniorTextView.setText(String
					.valueOf(mTicketHistoryDataSelectResultData.getReturnSenior()));
		}
		if (mTicketHistoryDataSelectResultData.getReturnChild() == 0) {
			mReturnChildTextView.setText(null);
		} else {
			mReturnChildTextView.setText(String
					.valueOf(mTicketHistoryDataSelectResultData.getReturnChild()));
		}
		if (mTicketHistoryDataSelectResultData.getReturnDisabled() == 0) {
			mReturnDisabledTextView.setText(null);
		} else {
			mReturnDisabledTextView.setText(String
					.valueOf(mTicketHistoryDataSelectResultData
							.getReturnDisabled()));
		}
	}

	/**
	 * Handles taps on the title bar icons. Only the left icon acts, closing this screen without
	 * setting a result here.
	 */
	private class TitleBarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeftIconImageView:
				finish();
				break;
			default:
				break;

			}
		}

	}
}
