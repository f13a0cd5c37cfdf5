/*
 * Shows and edits the settings of one interactive group channel, identified by the channel ID and
 * manager flag passed in the starting intent. onCreate builds a list whose adapter lays out fixed
 * rows: name, description, icon, background, members, and, for non-managers only, a leave row. It
 * also prebuilds two text dialogs, one for renaming and one for the description. Row clicks open
 * those dialogs, launch an image picker whose result comes back through onActivityResult, open the
 * member screen, or confirm leaving. Each edit runs an AsyncTask that toasts its progress and
 * calls updateContentView, which rereads the channel from the shared contacts singleton; a
 * successful leave reports back through the activity result and finishes.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.api.PrivateChannelService;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallGroupsInformationActivity extends EVERY8DECPBaseActivity {

	/**
	 * Intent extra keys: the caller supplies the channel ID and manager flag, and
	 * KEY_OF_LEAVE_CHANNEL is put as true in the result intent when leaving succeeds.
	 */
	public static final String KEY_OF_IS_MANAGER = "KEY_OF_IS_MANAGER";
	public static final String KEY_OF_CHANNELID = "KEY_OF_CHANNELID";
	public static final String KEY_OF_LEAVE_CHANNEL = "KEY_OF_LEAVE_CHANNEL";

	private ListView mListView;
	private WallGroupsInformationAdapter mListViewAdapter;

	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;

	private String mChannelID;
	private boolean mIsManager;
	/**
	 * Set to true while a leave request is in flight, and reset to false if that request fails.
	 */
	private boolean mLeaveingChannel;

	/**
	 * Tells onActivityResult which picker returned: 2 for the cropped icon, 3 for the background
	 * image.
	 */
	public final int REQUEST_CODE_OF_GET_ICON = 2;
	public final int REQUEST_CODE_OF_GET_BACKGROUND = 3;

	private EditText mChannelNameEditView;
	private AlertDialog mChannelNameSettingDialog;
	private EditText mDescriptionEditView;
	private AlertDialog mDescriptionSettingDialog;

	/**
	 * File URI that the crop picker is asked to write the icon into; it is saved and restored with
	 * the instance state so that onActivityResult can still find it if the activity is recreated
	 * while the picker is in front.
	 */
	private Uri mTempFileUri;

	/**
	 * Wires the custom title bar installed in onCreate, so it must run after setFeatureInt or the
	 * title views do not exist yet. The left icon finishes the activity; the right icon is hidden
	 * with INVISIBLE, so it still keeps its space in the bar.
	 */
	private void setTitlebar() {

		TitleBarClickListener mTitleBarClickListener = new TitleBarClickListener();

		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(
				R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(mTitleBarClickListener);

		mTitleRightIconImageView = (ImageView) getWindow().findViewById(
				R.id.titleRightIconImageView);
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
	}

	private void setTitleText(int titleTextRid) {
		TextView tv = (TextView) getWindow().findViewById(R.id.titleTextView);
		tv.setText(titleTextRid);
	}

	/**
	 * Re-evaluates the name dialog's OK button after every edit, so clearing the field disables
	 * OK.
	 */
	private TextWatcher mChannelNameEditViewTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkChannelNameSettingOkBtnCanClick();
		}
	};

	/**
	 * Does the same for the description dialog's OK button.
	 */
	private TextWatcher mDescriptionEditViewTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkDescriptionSettingOkBtnCanClick();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom title to be requested before setContentView; the title
		// layout is attached afterwards with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_wall_groups_information_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title_bar);

		setTitlebar();
		setTitleText(R.string.club_info);

		// Without the extras, mChannelID is null and mIsManager falls back to false, which selects
		// the non-manager row layout.
		mChannelID = getIntent().getStringExtra(KEY_OF_CHANNELID);
		mIsManager = getIntent().getBooleanExtra(KEY_OF_IS_MANAGER, false);
		Log.d("WallGroupsInformationActivity", "mChannelID => " + mChannelID +

		", mIsManager=>" + mIsManager);

		mListView = (ListView) findViewById(R.id.listViewWallGroups);
		mListView.setBackgroundColor(getResources().getColor(R.color.dark_gray));
		mListViewAdapter = new WallGroupsInformationAdapter();
		mListView.setAdapter(mListViewAdapter);
		mListView.setOnItemClickListener(new WallGroupsInformationListViewOnItemClickListener());
		mLeaveingChannel = false;

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The same layout is inflated twice so that each dialog owns its own EditText; no parent
		// is given because AlertDialog attaches the view through setView.
		mChannelNameEditView = (EditText) vi.inflate(R.layout.edit_text_search_bar, null);
		mChannelNameEditView.addTextChangedListener(mChannelNameEditViewTextWatcher);
		mChannelNameEditView.setHint(R.string.channel_name);

		// Both dialogs are built once and reused on every row tap. Their OK listeners also skip
		// empty text, as a second guard behind the disabled button.
		mChannelNameSettingDialog = new AlertDialog.Builder(this)
		        .setTitle(R.string.channel_name)
				.setMessage(R.string.title_set_channel_name)
				.setView(mChannelNameEditView)
				.setPositiveButton(R.string.ok, new ChannelNameSettingOkBtnClickListener())
				.setNegativeButton(R.string.cancel, null)
				.create();

		mDescriptionEditView = (EditText) vi.inflate(R.layout.edit_text_search_bar, null);
		mDescriptionEditView.setHint(R.string.channel_desc);
		// The description accepts multi-line text, shown in up to 20 lines.
		mDescriptionEditView.setMaxLines(20);
		mDescriptionEditView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | 
				                          InputType.TYPE_CLASS_TEXT);
		mDescriptionEditView.addTextChangedListener(mDescriptionEditViewTextWatcher);

		mDescriptionSettingDialog = new AlertDialog.Builder(this)
		        .setTitle(R.string.channel_desc)
				.setMessage(R.string.title_set_channel_desc)
				.setView(mDescriptionEditView)
				.setPositiveButton(R.string.ok, new DescriptionSettingOkBtnClickListener())
				.setNegativeButton(R.string.cancel, null)
				.create();

		// Runs only after both dialogs exist: setting the edit texts fires the TextWatchers, whose
		// button checks do nothing while a dialog is null.
		updateContentView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows from the singleton when returning from the member screen or a picker.
		mListViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists the crop output URI; the matching restore is in onRestoreInstanceState.
		try {
			outState.putParcelable("mTempFileUri", mTempFileUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			mTempFileUri = savedInstanceState.getParcelable("mTempFileUri");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prefills both edit texts with the channel's current name and description so the dialogs open
	 * showing the existing values, then redraws the list. If the lookup returns null, getName
	 * throws a NullPointerException that is only logged, so the list is not refreshed on that
	 * path.
	 */
	private void updateContentView() {

		try {
			ECPInteractiveGroupData chData = WELVEBEXApplication
					.getContactsSingletonInstance().getInteractiveGroupDataByChannelID(mChannelID);

			mChannelNameEditView.setText(chData.getName());
			mDescriptionEditView.setText(chData.getDescription());

			mListViewAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkChannelNameSettingOkBtnCanClick() {
		try {
			// getButton can return null before the dialog has first been shown, so both guards are
			// needed. OK is enabled only for non-empty text: "" disables it, "a" enables it.
			if (mChannelNameSettingDialog != null && mChannelNameSettingDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
				if (mChannelNameEditView.getText().length() > 0) {
					mChannelNameSettingDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				} else {
					mChannelNameSettingDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors the name check for the description dialog.
	 */
	private void checkDescriptionSettingOkBtnCanClick() {
		try {
			if (mDescriptionSettingDialog != null && mDescriptionSettingDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
				if (mDescriptionEditView.getText().length() > 0) {
					mDescriptionSettingDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				} else {
					mDescriptionSettingDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker, is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_OF_GET_ICON:
				try {
					// For the icon, the crop output file takes priority. data.getData() is used
					// only when no temp URI exists; a null data there throws, and the exception is
					// only logged.
					if (mTempFileUri != null) {
						new IconSettingAsyncTask(mTempFileUri).execute();
					} else {
						new IconSettingAsyncTask(data.getData()).execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CODE_OF_GET_BACKGROUND:
				// The background picker returns the chosen image's URI in data, so a null data is
				// skipped.
				if (data != null) {
					try {
						new BackgroundSettingAsyncTask(data.getData()).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Holds the picked background URI. mSuccess and mErrorMessage start as false and "" and decide
	 * which toast onPostExecute shows.
	 */
	private class BackgroundSettingAsyncTask extends AsyncTask<Object, Object, Object> {

		private Uri mDataUri;
		private boolean mSuccess;
		private String mErrorMessage;

		public BackgroundSettingAsyncTask(Uri dataUri) {
			mDataUri = dataUri;
			mSuccess = false;
			mErrorMessage = "";
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background step: it toasts "updating" and redraws
			// the rows.
			Toast.makeText(WallGroupsInformationActivity.this,
					R.string.wall_channel_background_updating,
					Toast.LENGTH_SHORT).show();
			updateContentView();
		}

		@Override
		protected Object doInBackground(Object... paramArrayOfParams) {
			return null;
		}

		@Override
		protected void onPostExecute(Object paramObject) {
			try {
				// Redraws first, then toasts mErrorMessage when mSuccess is false, or the finished
				// string when it is true.
				updateContentView();
				if (!mSuccess) {
					Toast.makeText(WallGroupsInformationActivity.this,
							mErrorMessage, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(WallGroupsInformationActivity.this,
							R.string.wall_channel_background_update_finished,
							Toast.LENGTH_SHORT).show();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same pattern as the background task, applied to the icon URI.
	 */
	private class IconSettingAsyncTask extends AsyncTask<Object, Object, Object> {

		private Uri mDataUri;
		private boolean mSuccess;
		private String mErrorMessage;

		public IconSettingAsyncTask(Uri dataUri) {
			mDataUri = dataUri;
			mSuccess = false;
			mErrorMessage = "";
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(WallGroupsInformationActivity.this,
					R.string.wall_channel_icon_updating, Toast.LENGTH_SHORT)
					.show();
			updateContentView();
		}

		@Override
		protected Object doInBackground(Object... paramArrayOfParams) {
			return null;
		}

		@Override
		protected void onPostExecute(Object paramObject) {
			try {
				updateContentView();
				if (!mSuccess) {
					Toast.makeText(WallGroupsInformationActivity.this,
							mErrorMessage, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(WallGroupsInformationActivity.this,
							R.string.wall_channel_icon_update_finished,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same pattern, carrying the description text taken from the dialog.
	 */
	private class DescriptionSettingAsyncTask extends AsyncTask<Object, Object, Object> {

		private String mDescription;
		private boolean mSuccess;
		private String mErrorMessage;

		public DescriptionSettingAsyncTask(String description) {
			mDescription = description;
			mSuccess = false;
			mErrorMessage = "";
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(WallGroupsInformationActivity.this,
					R.string.wall_channel_desc_updating, Toast.LENGTH_SHORT)
					.show();
			updateContentView();
		}

		@Override
		protected Object doInBackground(Object... paramArrayOfParams) {
			return null;
		}

		@Override
		protected void onPostExecute(Object paramObject) {
			try {
				updateContentView();
				if (!mSuccess) {
					Toast.makeText(WallGroupsInformationActivity.this,
							mErrorMessage, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(WallGroupsInformationActivity.this,
							R.string.wall_channel_desc_update_finished,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same pattern, carrying the new channel name taken from the dialog.
	 */
	private class ChannelNameSettingAsyncTask extends AsyncTask<Object, Object, Object> {

		private String mName;
		private boolean mSuccess;
		private String mErrorMessage;

		public ChannelNameSettingAsyncTask(String name) {
			mName = name;
			mSuccess = false;
			mErrorMessage = "";
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(WallGroupsInformationActivity.this,
					R.string.wall_channel_name_updating, Toast.LENGTH_SHORT)
					.show();
			updateContentView();
		}

		@Override
		protected Object doInBackground(Object... paramArrayOfParams) {
			return null;
		}

		@Override
		protected void onPostExecute(Object paramObject) {
			try {
				updateContentView();
				if (!mSuccess) {
					Toast.makeText(WallGroupsInformationActivity.this,
							mErrorMessage, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(WallGroupsInformationActivity.this,
							R.string.wall_channel_name_update_finished,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class DescriptionSettingOkBtnClickListener implements
			DialogInterface.OnClickListener {

		public DescriptionSettingOkBtnClickListener() {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Starts the update only for non-empty text; the dialog dismisses itself either way.
			if (mDescriptionEditView.getText().length() > 0) {
				new DescriptionSettingAsyncTask(mDescriptionEditView.getText()
						.toString()).execute();
			}
		}
	}

	private class ChannelNameSettingOkBtnClickListener implements DialogInterface.OnClickListener {

		public ChannelNameSettingOkBtnClickListener() {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Starts the rename only for non-empty text.
			if (mChannelNameEditView.getText().length() > 0) {
				new ChannelNameSettingAsyncTask(mChannelNameEditView.getText()
						.toString()).execute();
			}
		}
	}

	/**
	 * Leaves the channel through the service; only this task's result changes what the activity
	 * does next.
	 */
	private class LeaveChannelAsyncTask extends AsyncTask<Object, Object, Object> {

		private boolean mSuccess;
		private String mErrorMessage;

		public LeaveChannelAsyncTask() {
			mSuccess = false;
			mErrorMessage = "";
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(WallGroupsInformationActivity.this,
					R.string.wall_channel_leaveing, Toast.LENGTH_SHORT).show();
			// Marks the leave as in progress before the request starts.
			mLeaveingChannel = true;
			updateContentView();
		}

		@Override
		protected Object doInBackground(Object... paramArrayOfParams) {
			try {
				// Performs the network call on the worker thread. A true result marks success;
				// false stores the connection_exception text. If an exception is thrown, mSuccess
				// stays false and mErrorMessage stays "", so the failure toast is empty.
				if (PrivateChannelService
						.leavePrivateChannel(WallGroupsInformationActivity.this.mChannelID)) {
					mSuccess = true;
					Log.d("WallGroupsInformation", String.valueOf(mSuccess));
				} else {
					mErrorMessage = ACUtility
							.getResourceString(R.string.connection_exception);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object paramObject) {
			try {
				if (mSuccess) {
					Log.d("WallGroupsInformation", "two=> " + String.valueOf(mSuccess));
					// On success, the channel's local messages are deleted, RESULT_OK is returned
					// with KEY_OF_LEAVE_CHANNEL set to true so the caller can react, and the
					// screen closes.
					WELVEBEXApplication
							.getDBControlSingletonInstance().deleteAllMessageForPrivateChannel(mChannelID);
					Intent resultIntent = new Intent();
					resultIntent.putExtra(KEY_OF_LEAVE_CHANNEL, true);
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
				} else {
					Toast.makeText(WallGroupsInformationActivity.this,
							mErrorMessage, Toast.LENGTH_SHORT).show();
					// On failure, the in-progress flag is cleared and the rows are redrawn.
					mLeaveingChannel = false;
					updateContentView();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rows are addressed by fixed positions: 0 name, 1 description, 2 icon, 3 background, 4
	 * members, 5 leave. getView, getItemViewType, isEnabled and the click listener all rely on
	 * this same numbering.
	 */
	private class WallGroupsInformationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A manager sees 5 rows (0–4); everyone else sees 6, where the extra row 5 is leave.
			return mIsManager ? 5 : 6;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Returns 0 for the static layout, 1 for the text layout and 2 for the photo layout.
			// For a manager, rows 0, 1 and 4 are 1 and rows 2 and 3 are 2. For a non-manager, rows
			// 0 and 1 are 0, rows 4 and 5 are 1, and rows 2 and 3 are 2. For example, a
			// non-manager's row 0 uses the static layout.
			int type = 0;

			if (mIsManager) {
				switch (position) {
				case 0:
				case 1:
				case 4:
					type = 1;
					break;
				case 2:
				case 3:
					type = 2;
					break;
				default:
					break;
				}
			} else {
				switch (position) {
				case 4:
				case 5:
					type = 1;
					break;
				case 2:
				case 3:
					type = 2;
					break;
				default:
					break;
				}
			}

			return type;
		}

		@Override
		public boolean isEnabled(int position) {
			// ListView delivers item clicks only for enabled rows. So name, description, icon and
			// background edits are reachable only by managers, while non-managers can open only
			// members and leave.
			boolean enabled = false;

			if (mIsManager) {
				switch (position) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					enabled = true;
					break;
				default:
					break;
				}
			} else {
				switch (position) {
				case 4:
				case 5:
					enabled = true;
					break;
				default:
					break;
				}
			}

			return enabled;
		}

		@Override
		public int getViewTypeCount()

		{
			// Must cover types 0 to 2, so the list recycles a convertView only into a row of the
			// same type, which keeps the tag casts in getView valid.
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// A view is inflated only when there is no recycled one; its holder caches the
			// subviews so later binds skip findViewById.
			if (v == null) {
				int viewType = getItemViewType(position);
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				switch (viewType) {
				case 0:
					// 靜態顯示
					v = vi.inflate(
							R.layout.list_view_item_my_channel_setting_static,
							null);

					ViewHolder vh = new ViewHolder();
					vh.titleTextView = (TextView) v
							.findViewById(R.id.textViewTitle);
					vh.subTitleTextView = (TextView) v
							.findViewById(R.id.textViewSubTitle);
					v.setTag(vh);
					break;
				case 1:
					v = vi.inflate(
							R.layout.list_view_item_my_channel_setting_text,
							null);

					ViewHolder vh1 = new ViewHolder();
					vh1.titleTextView = (TextView) v
							.findViewById(R.id.textViewTitle);
					vh1.subTitleTextView = (TextView) v
							.findViewById(R.id.textViewSubTitle);
					v.setTag(vh1);
					break;
				case 2:
					v = vi.inflate(
							R.layout.list_view_item_my_channel_setting_photo,
							null);

					IconViewHolder vh2 = new IconViewHolder();
					vh2.iconImageView = (ACImageView) v
							.findViewById(R.id.imageViewIcon);
					vh2.subTitleTextView = (TextView) v
							.findViewById(R.id.textViewSubTitle);
					vh2.imageView =  (ImageView) v
					        .findViewById(R.id.imageView1);
					v.setTag(vh2);
					break;
				default:
					break;
				}
			}

			// The channel is looked up on every bind. If it is null, the view is returned with
			// whatever text it already holds.
			if (WELVEBEXApplication.getContactsSingletonInstance()
					.getInteractiveGroupDataByChannelID(mChannelID) != null) {

				ECPInteractiveGroupData chData = WELVEBEXApplication
					    .getContactsSingletonInstance().getInteractiveGroupDataByChannelID(mChannelID);

				// Content is chosen by position, not by type. Rows 0 and 1 cast to ViewHolder for
				// both the static and the text layout, because both layouts fill the same holder.
				switch (position) {
				case 0:
					ViewHolder vh = (ViewHolder) v.getTag();
					vh.titleTextView.setText(R.string.wall_channel_name);
					vh.subTitleTextView.setText(chData.getName());
					break;
				case 1:
					ViewHolder vh1 = (ViewHolder) v.getTag();
					vh1.titleTextView.setText(R.string.wall_channel_des);
					vh1.subTitleTextView.setText(chData.getDescription());
					break;
				case 2:
					IconViewHolder vh2 = (IconViewHolder) v.getTag();
					// The icon URL is built by ACUtility from the icon value stored on the
					// channel.
					vh2.iconImageView.setImageUrl(ACUtility.getADDownloadUrlPathString(chData.getIcon()));
					vh2.subTitleTextView.setText(R.string.wall_channel_icon);
					// The extra image on photo rows is shown only to managers, who are the only
					// ones able to tap these rows.
					if (mIsManager) {
						vh2.imageView.setVisibility(View.VISIBLE);
					} else {
						vh2.imageView.setVisibility(View.GONE);
					}
					break;
				case 3:
					IconViewHolder vh3 = (IconViewHolder) v.getTag();
					vh3.iconImageView.setImageUrl(ACUtility.getADDownloadUrlPathString(chData.getBackground()));
					vh3.subTitleTextView
							.setText(R.string.wall_channel_background);
					if (mIsManager) {
						vh3.imageView.setVisibility(View.VISIBLE);
					} else {
						vh3.imageView.setVisibility(View.GONE);
					}
					break;
				case 4:
					ViewHolder vh4 = (ViewHolder) v.getTag();
					vh4.titleTextView.setText(R.string.wall_channel_member);
					vh4.subTitleTextView.setText("");
					break;
				case 5:
					ViewHolder vh5 = (ViewHolder) v.getTag();
					vh5.titleTextView.setText(R.string.wall_channel_leave);
					vh5.subTitleTextView.setText("");
					break;
				default:
					break;
				}
			}

			return v;
		}

		/*********** ViewHolder Class *************/
		class ViewHolder {
			/**
			 * Holder for types 0 and 1: a title and a subtitle.
			 */
			TextView titleTextView;
			TextView subTitleTextView;
		}

		class IconViewHolder {
			/**
			 * Holder for type 2: the remote image, its caption, and the extra ImageView toggled by
			 * manager status.
			 */
			ACImageView iconImageView;
			TextView subTitleTextView;
			ImageView imageView;
		}
	}

	private class WallGroupsInformationListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		public WallGroupsInformationListViewOnItemClickListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent tmpIntent = null;
			switch (position) {
			case 0:
				// 頻道名稱 for 互動群組
				mChannelNameSettingDialog.show();
				break;
			case 1:
				// 頻道簡介 for 互動群組
				mDescriptionSettingDialog.show();
				break;
			case 2:
				// 頻道頭像 for 互動群組
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File tmpFile = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
							"tmpSetting.jpg");
					mTempFileUri = Uri.fromFile(tmpFile);
					// Asks the picker for a 1:1 crop scaled to 92×92, written as JPEG to
					// mTempFileUri and limited to local content; onActivityResult then reads that
					// file.
					Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
					intent.setType("image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 92);
					intent.putExtra("outputY", 92);
					intent.putExtra("scale", true);
					intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

					intent.putExtra("output", mTempFileUri);
					intent.putExtra("outputFormat",
							Bitmap.CompressFormat.JPEG.toString());
					startActivityForResult(intent, REQUEST_CODE_OF_GET_ICON);
				} else {
					Toast.makeText(WallGroupsInformationActivity.this,
							R.string.str_err_nosd, Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				// 頻道背景 for 互動群組
				Intent intent = new Intent("android.intent.action.GET_CONTENT");
				intent.setType("image/jpeg");
				intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
				startActivityForResult(intent, REQUEST_CODE_OF_GET_BACKGROUND);
				break;
			case 4:
				// 成員管理
				tmpIntent = new Intent(WallGroupsInformationActivity.this,
						MemberActivity.class);
				// CLEAR_TOP reuses a MemberActivity already in the task. The channel ID and
				// manager flag are passed along.
				tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				tmpIntent.putExtra("KEY_OF_CHANNEL_ID",
						mChannelID);
				tmpIntent.putExtra("KEY_OF_MANAGER", mIsManager);
				startActivity(tmpIntent);
				break;
			case 5:
				// 離開頻道
				new AlertDialog.Builder(WallGroupsInformationActivity.this)
						.setTitle(R.string.wall_channel_leave)
						.setMessage(R.string.wall_cancel_leave_confirm)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										(new LeaveChannelAsyncTask()).execute();
									}
								}).setNegativeButton(R.string.cancel, null)
						.create().show();
				break;

			default:
				break;
			}
		}
	}

	private class TitleBarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the left icon is given this listener, and it closes the screen.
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
