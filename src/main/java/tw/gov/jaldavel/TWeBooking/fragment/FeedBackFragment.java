/*
 * Feedback form: the user picks a category from a FeedBackDialog, opened by tapping the title row,
 * and types a message. Submitting sends the category index and the trimmed text to
 * TRTrainService.getCustomAdvice on a background thread while a progress dialog is shown.
 * Afterwards the server's Description, or a connection-error string, appears in an alert. If the
 * server reported success, pressing OK finishes the host activity. Empty text shows a
 * CollectSuccessDialog instead of sending anything.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.FeedBackDialog;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;

public class FeedBackFragment extends EVERY8DECPBaseFragement{
	AlertDialog.Builder mAlertDialog;
	private CollectSuccessDialog mDialog;
	private String mDescription;
	private List<String> mDataList = new ArrayList<String>();
	/**
	 * The category's position in FeedBackList. It is both the value sent to the server and the
	 * entry shown in the title.
	 */
	private int mIndex;
	private String[] FeedBackList;
	private FeedBackDialog mFeedBackDialog;
	private Context mContext;
	private Button mSubmit;
	private RelativeLayout mRelativeLayout;
	private ProgressDialog mProgressDialog;
	private View mView;
	private TextView mTitleTextView;
	private EditText mContentTextView;
	private boolean mIsFinishAlertDialog;
	private boolean mIsSuccess;
	
	public FeedBackFragment(){}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_feedback, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		mRelativeLayout = (RelativeLayout) getActivity().findViewById(R.id.relativeTitle);
		mTitleTextView = (TextView) getActivity().findViewById(R.id.textTitle);
		mContentTextView = (EditText) getActivity().findViewById(R.id.textContent);
		mSubmit = (Button) getActivity().findViewById(R.id.btnSubmit);
		mSubmit.setOnClickListener(mOnClickListener);
		mRelativeLayout.setOnClickListener(mOnClickListener);

		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage("please waiting");
		mProgressDialog.setCancelable(true);

		mDataList.clear();
		// The default category is the second entry of feedback_array (index 1), so the array needs
		// at least two items.
		mIndex = 1;
		FeedBackList = getResources().getStringArray(R.array.feedback_array);
		// Arrays.asList returns a fixed-size list backed by the array, so this replaces the list
		// that was cleared just above.
		mDataList = Arrays.asList(FeedBackList);
		mTitleTextView.setText(FeedBackList[mIndex]);
		mFeedBackDialog = new FeedBackDialog(mContext, mDataList, mFeedBackListener);
		mIsSuccess = false;
		mIsFinishAlertDialog = false;
		mAlertDialog = new AlertDialog.Builder(getActivity());
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.relativeTitle :
					mFeedBackDialog.show();
					break;
				case R.id.btnSubmit :
					// The text is trimmed, so input made only of whitespace counts as empty and is
					// not sent.
					String content = mContentTextView.getText().toString().trim();
					if(content.length() > 0)
					{
						mProgressDialog.show();
						sendDataToServer(content);	
					}
					else
					{
						mDescription = getResources().getString(R.string.feedback_empty);
						String okMsg = getResources().getString(R.string.ok);
						mDialog = new CollectSuccessDialog(getActivity(), mDescription, okMsg, new CollectSuccessDialog.TCDialogListener() {		
							@Override
							public void onDialogClick(int which) {	}
						});
						mDialog.show();
					}
					break;
				default:
					break;
			}
		}
	};
	
	private void sendDataToServer(final String content){
		// Preset so that the connection-error message is shown whenever the response carries no
		// Description.
		mDescription = getResources().getString(R.string.connection_exception);
		try {
			new Thread(new Runnable() {				 
	        	@Override
	        	public void run() {
					// mIndex is read when the thread runs, not when submit is pressed.
					JsonNode resultNode = TRTrainService.getCustomAdvice(mIndex, content);	
					// For a NullNode result, has returns false, so the preset error message stays.
					if(resultNode.has("Description"))
						mDescription = resultNode.get("Description").asText();	
					if(resultNode != NullNode.instance)
					{
						if(resultNode.has("IsSuccess"))
						{
							// Values that asBoolean cannot convert count as failure. In this
							// method mIsSuccess is only ever set to true.
							Boolean success = resultNode.get("IsSuccess").asBoolean(false);	
							if(success)
								mIsSuccess = true;
						}
					}		
					// Both steps run after every request, whether it succeeded or not; each posts
					// its own UI work.
					dismissDialog();
					runDescriptionDialog();
				}
			}).start();
		} catch(Exception e) {}
	}
	private void runDescriptionDialog(){
		try {
			getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					showDescriptionDialog();
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void showDescriptionDialog(){
		// The builder is reused, so each call shows a new dialog built from the latest
		// description.
		mAlertDialog.setTitle("");
		mAlertDialog.setMessage(mDescription);
		mAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mIsFinishAlertDialog = true;
				if(mIsSuccess){
					// The host activity closes only after a successful submission. After a failure
					// the form stays open so the user can retry.
					getActivity().finish();
				}
			}
		});
		mAlertDialog.show();	
	}
	private void dismissDialog(){
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable(){
				public void run()
				{
					mProgressDialog.dismiss();
				}
			});
		}
	}

	/**
	 * When a category is picked, mIndex is updated, the title shows that entry and the picker
	 * dialog is closed.
	 */
	public FeedBackDialog.FeedBackListener mFeedBackListener = new FeedBackDialog.FeedBackListener() {
		@Override
		public void getString(int index) {
			mIndex = index;
			mTitleTextView.setText(FeedBackList[mIndex]);
			mFeedBackDialog.dismiss();
		}
	};
}
