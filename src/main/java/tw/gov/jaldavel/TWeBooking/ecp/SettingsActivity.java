/*
 * Shows a list of settings rows and acts on each tap: most rows flip one flag on the shared
 * user-info singleton, save it and redraw the list, while the rest open the nickname dialog, an
 * image picker, a share chooser or the introduction screen. The intent extra
 * KEY_OF_DATE_SETTINGS_TYPE picks both the title and the row set the adapter is built with.
 * Nickname and photo changes go to AccountService on AsyncTask background threads, and on success
 * they write the new value into the singleton, save it and redraw the list. The crop-file URI
 * survives recreation through the saved-instance bundle, and a local broadcast receiver,
 * registered only between onResume and onPause, redraws the list when contacts are refreshed.
 */
package tw.gov.jaldavel.TWeBooking.ecp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.adapter.SettingsListViewAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.api.AccountService;
import tw.gov.jaldavel.TWeBooking.ecp.data.SettingItemData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/**
 * 設定Acivity.
 * 
 */
public class SettingsActivity extends WELVEBEXBaseActivity {
	/**
	 * 設定列表的ListView.
	 */
	private ListView mSettingsListView;
	/**
	 * 設定列表的ListView的Adapter.
	 */
	private SettingsListViewAdapter mSettingsListViewAdapter;
	/**
	 * 暱稱修改視窗的EditView.
	 */
	private EditText mNicknameEditView;
	/**
	 * 暱稱修改視窗的AlterDialog.
	 */
	private AlertDialog mNicknameAlertDialog;
	/**
	 * 是否結束Activitiy. 當Activity正在暫停或結束時，不顯示Dialog。
	 */
	private boolean mIsFinishActivity;
	/**
	 * title view.
	 */
	private TextView mTitleTextView;
	/**
	 * 相簿requestCode識別碼.
	 */
	private final int REQUEST_CODE_OF_GET_PICTURE = 1;
	/**
	 * 緩存圖片檔案的URI.
	 */
	private Uri mTempFileUri;
	/**
	 * 聯絡人更新完成的廣播接收器.
	 */
	private SyncContactFinshBroadcastReceiver syncContactBroadcastReceiver;

	/**
	 * 設定ActionBar的標題列.
	 */
	private void setTitlebar() {
		// These views live in the custom title layout, so the lookup only succeeds after onCreate
		// has called setFeatureInt with that layout; the left icon closes this screen and the
		// right icon is hidden.
		ImageView titleLeftIconImageView = (ImageView) this.getWindow()
				.findViewById(R.id.titleLeftIconImageView);
		// setting leftIconImageView function
		titleLeftIconImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ImageView titleRightIconImageView = (ImageView) this.getWindow()
				.findViewById(R.id.titleRightIconImageView);
		titleRightIconImageView.setVisibility(View.GONE);

		// Kept in a field for setTitleText, which therefore must not run before this method.
		mTitleTextView = (TextView) this.getWindow().findViewById(
				R.id.titleTextView);
	}

	/**
	 * 設定標題列文字.
	 *
	 * @param title
	 */
	private void setTitleText(String title) {
		// Precondition: setTitlebar has already run, otherwise mTitleTextView is still null.
		mTitleTextView.setText(title);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and its layout is
		// set right after, so this order must be kept.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_settings);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title_bar_return);
		setTitlebar();

		// 取得設定檔種類
		int settingsType = getIntent().getIntExtra(
				"KEY_OF_DATE_SETTINGS_TYPE", 0);

		// 設定標題列文字
		if (settingsType == 0) {
			// Type 0, which is also the value when the extra is absent, is the general settings
			// screen; any other value gets the personal profile title.
			setTitleText(ACUtility.getResourceString(R.string.setting));
		} else {
			setTitleText(ACUtility
					.getResourceString(R.string.setting_personal_profile));
		}

		// 初始化設定列表的Adapter
		mSettingsListViewAdapter = new SettingsListViewAdapter(this,
				settingsType);

		// 初始化設定列表的ListView
		mSettingsListView = (ListView) findViewById(R.id.listViewSettings);
		mSettingsListView
				.setOnItemClickListener(new SettingsListViewOnItemClickListener());
		mSettingsListView.setAdapter(mSettingsListViewAdapter);

		// 初始化暱稱修改視窗的EditView和AlterDialog
		LayoutInflater factory = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The EditText and its dialog are built once and reused on every open;
		// showUpdateNicknameDialog refills the text each time instead of building a new dialog.
		mNicknameEditView = (EditText) factory.inflate(
				R.layout.edit_text_search_bar, null);
		mNicknameEditView
				.addTextChangedListener(new NicknameEditViewTextWatcher());
		// Cancel only dismisses; OK starts a server update only when the text differs from the
		// stored nickname.
		mNicknameAlertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.setting_nickname_title)
				.setMessage(R.string.setting_nickname)
				.setView(mNicknameEditView)
				.setPositiveButton(R.string.ok,
						new updateNicknameOkButtonOnclickListener())
				.setNegativeButton(R.string.cancel, null).create();
		
		// Created once here and registered and unregistered against the local broadcast manager in
		// onResume and onPause.
		syncContactBroadcastReceiver = new SyncContactFinshBroadcastReceiver();
	}

	protected void onResume() {
		super.onResume();
		// False only while the screen is in the foreground; the nickname task reads it to decide
		// whether to show its progress dialog.
		mIsFinishActivity = false;
		
		IntentFilter tmpFilter = new IntentFilter();
		tmpFilter.addAction("ACTION_CONTACT_REFRESHED_NOTIFY");
		// Paired with the unregister in onPause, so contact refresh broadcasts redraw the list
		// only while this screen is visible.
		WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(
				syncContactBroadcastReceiver, tmpFilter);
	}

	protected void onPause() {
		super.onPause();
		mIsFinishActivity = true;
		
		WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(
				syncContactBroadcastReceiver);
	}
	
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		try {
			// The picker may outlive this Activity; without saving the URI, onActivityResult would
			// find it null and always take the picker's returned URI instead of the cropped file.
			savedInstanceState.putParcelable("mTempFileUri", mTempFileUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			// Restores the crop-file URI saved above so onActivityResult can check for the cropped
			// file after recreation.
			mTempFileUri = (Uri) savedInstanceState.getParcelable("mTempFileUri");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks and request codes other than REQUEST_CODE_OF_GET_PICTURE are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_OF_GET_PICTURE:
				try {
					// An existing file at that path means the picker wrote the cropped image there;
					// otherwise the picker's own content URI is uploaded as is.
					if (mTempFileUri != null && new File(mTempFileUri.getPath()).exists()) {
						UserPhotoUpdateAsyncTask upatTask = new UserPhotoUpdateAsyncTask(mTempFileUri);
						upatTask.execute();
					} else {
						UserPhotoUpdateAsyncTask upatTask = new UserPhotoUpdateAsyncTask(data.getData());
						upatTask.execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * 顯示暱稱修改視窗.
	 */
	private void showUpdateNicknameDialog() {
		// Prefills the field with the current nickname so OK is a no-op unless the user edits it.
		mNicknameEditView.setText(WELVEBEXApplication
				.getUserInfoSingletonInstance().getNickname());
		mNicknameAlertDialog.show();
		// Called after show() because the dialog's buttons exist only once it has been shown; with
		// an empty stored nickname this starts with OK disabled.
		checkNicknameOkBtnCanClick();
	}

	/**
	 * 如果暱稱修改EditView裡面有字串，OK鍵就可以按，否則OK鍵不可以按.
	 */
	private void checkNicknameOkBtnCanClick() {
		try {
			if (mNicknameAlertDialog != null) {
				// Any character counts, so a nickname of a single space still enables OK.
				if (mNicknameEditView.getText().length() > 0) {
					mNicknameAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
							.setEnabled(true);
				} else {
					mNicknameAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
							.setEnabled(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新載入畫面.
	 */
	private void reloadView() {
		// Redraws rows from the adapter so toggled flags, the new nickname or photo show up.
		mSettingsListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 設定設定檔裡面的控制項的監聽類別.
	 */
	private class SettingsListViewOnItemClickListener implements
			AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// Rows that return null are ignored, and any exception from a handler, such as no
				// app accepting a share intent, is caught below.
				Object dataObj = parent.getItemAtPosition(position);
				if (dataObj != null) {
					SettingItemData itemData = (SettingItemData) dataObj;
					// Item types 3 and 12, and any code not listed here, fall to default and do
					// nothing.
					switch (itemData.getItemType()) {
					case 1:// 修改暱稱事件
						showUpdateNicknameDialog();
						break;
					case 2:// 修改照片事件
						updateUserPhoto();
						break;
					case 4:// 邀請好友事件
						inviteFriends();
						break;
					case 5:// 推播事件
						notificationEvent();
						break;
					case 6:// 推播音效事件
						notificationSoundEffectsEvent();
						break;
					case 7:// 推播震動提醒事件
						notificationVibrationPromptEvent();
						break;
					case 8:// 音效事件
						soundEffectsEvent();
						break;
					case 9:// 震動提醒事件
						vibrationPromptEvent();
						break;
					case 10:// 傳送信件事件
						sendEmailEvent();
						break;
					case 11:// 關於我們事件
						aboutUs();
						break;
					case 13:// 定位資訊事件
						locationEvent();
						break;
					case 14:// 螢幕方向
						setScreenOrientation();
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 啟動圖庫，更新使用者照片.
		 */
		private void updateUserPhoto() {
			try {
				// Without mounted external storage there is nowhere to put the crop file, so only
				// a toast is shown.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File tmpFile = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tmpSetting.jpg");
					// Any old file is deleted first, so a file existing after the result means the
					// picker wrote this pick's crop there; onActivityResult relies on that check.
					tmpFile.delete();
					mTempFileUri = Uri.fromFile(tmpFile);

					// The crop extras ask the picker for a 1:1 image of 300 by 300 written as JPEG
					// to mTempFileUri; a picker that ignores them still returns its own URI in the
					// result data.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
							null);
					intent.setType("image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 300);
					intent.putExtra("outputY", 300);
					intent.putExtra("scale", true);
					intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
					intent.putExtra("output", mTempFileUri);
					intent.putExtra("outputFormat",
							Bitmap.CompressFormat.JPEG.toString());
					startActivityForResult(intent,
							REQUEST_CODE_OF_GET_PICTURE);

				} else {
					Toast.makeText(SettingsActivity.this,
							R.string.open_storage_permission,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 變更推播開關.
		 */
		private void notificationEvent() {
			// Each toggle below follows the same order: read the flag, store its inverse, save the
			// singleton, then redraw the list.
			if (WELVEBEXApplication.getUserInfoSingletonInstance().isNotification()) {
				WELVEBEXApplication.getUserInfoSingletonInstance().setNotification(false);
			} else {
				WELVEBEXApplication.getUserInfoSingletonInstance().setNotification(true);
			}

			// Saved before the redraw so the persisted value and the shown value match.
			WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
			
			mSettingsListViewAdapter.notifyDataSetChanged();
			reloadView();
		}

		/**
		 * 變更推播音效開關.
		 */
		private void notificationSoundEffectsEvent() {
			// Same read, invert, save and redraw order as notificationEvent.
			if (WELVEBEXApplication.getUserInfoSingletonInstance()
					.isNotificationSoundEffects()) {
				WELVEBEXApplication.getUserInfoSingletonInstance().setNotificationSoundEffects(false);
			} else {
				WELVEBEXApplication.getUserInfoSingletonInstance().setNotificationSoundEffects(true);
			}

			WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();

			reloadView();
		}

		/**
		 * 變更推播震動提醒開關.
		 */
		private void notificationVibrationPromptEvent() {
			// Same toggle order as notificationEvent.
			if (WELVEBEXApplication.getUserInfoSingletonInstance()
					.isNotificationVibrationPrompt()) {
				WELVEBEXApplication.getUserInfoSingletonInstance()
						.setNotificationVibrationPrompt(false);
			} else {
				WELVEBEXApplication.getUserInfoSingletonInstance()
						.setNotificationVibrationPrompt(true);
			}

			WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();

			reloadView();
		}

		/**
		 * 變更音效開關.
		 */
		private void soundEffectsEvent() {
			// Same toggle order as notificationEvent.
			if (WELVEBEXApplication.getUserInfoSingletonInstance().isSoundEffects()) {
				WELVEBEXApplication.getUserInfoSingletonInstance().setSoundEffects(false);
			} else {
				WELVEBEXApplication.getUserInfoSingletonInstance().setSoundEffects(true);
			}

			WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();

			reloadView();
		}

		/**
		 * 變更震動提醒開關.
		 */
		private void vibrationPromptEvent() {
			// Same toggle order as notificationEvent.
			if (WELVEBEXApplication.getUserInfoSingletonInstance()
					.isVibrationPrompt()) {
				WELVEBEXApplication.getUserInfoSingletonInstance()
						.setVibrationPrompt(false);
			} else {
				WELVEBEXApplication.getUserInfoSingletonInstance()
						.setVibrationPrompt(true);
			}

			WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();

			reloadView();
		}

		/**
		 * 變更傳送信件開關.
		 */
		private void sendEmailEvent() {
			// Same toggle order as notificationEvent.
			if (WELVEBEXApplication.getUserInfoSingletonInstance().isSendEmail()) {
				WELVEBEXApplication.getUserInfoSingletonInstance().setSendEmail(false);
			} else {
				WELVEBEXApplication.getUserInfoSingletonInstance().setSendEmail(true);
			}

			WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();

			reloadView();
		}

		/**
		 * 邀請好友.
		 */
		private void inviteFriends() {
			// Subject and body both start with the user's nickname and a space, followed by the
			// localized invite text.
			StringBuilder subjectSB = new StringBuilder();
			StringBuilder contentSB = new StringBuilder();

			subjectSB
					.append(WELVEBEXApplication.getUserInfoSingletonInstance()
							.getNickname())
					.append(" ")
					.append(ACUtility.getResourceString(R.string.invite_subject));

			contentSB
					.append(WELVEBEXApplication.getUserInfoSingletonInstance()
							.getNickname())
					.append(" ")
					.append(ACUtility.getResourceString(R.string.invite_body));

			// ACTION_SEND with text/plain lets the system offer any app that can share plain text.
			Intent inviteFriendsIntent = new Intent(Intent.ACTION_SEND);
			inviteFriendsIntent.putExtra(Intent.EXTRA_SUBJECT,
					subjectSB.toString());
			inviteFriendsIntent.putExtra(Intent.EXTRA_TEXT, contentSB.toString());
			inviteFriendsIntent.setType("text/plain");
			startActivity(inviteFriendsIntent);
		}

		/**
		 * 關於我們.
		 */
		private void aboutUs() {
			Intent tmpIntent = new Intent(SettingsActivity.this,
					WELVEBEXIntroductionActivity.class);
			// If the introduction screen is already in the back stack, the activities above it are
			// finished and it is brought forward rather than stacked again.
			tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tmpIntent);
		}

		/**
		 * 定位資訊開關.
		 */
		private void locationEvent() {
			// Same toggle order as notificationEvent.
			if (WELVEBEXApplication.getUserInfoSingletonInstance().IsSendLocation()) {
				WELVEBEXApplication.getUserInfoSingletonInstance().setIsSendLocation(
						false);
			} else {
				WELVEBEXApplication.getUserInfoSingletonInstance().setIsSendLocation(
						true);
			}

			WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();

			reloadView();
		}

		/**
		 * 設定螢幕方向.
		 */
		private void setScreenOrientation() {

			// Only two values cycle here: sensor becomes portrait, and any other stored value,
			// portrait or not, becomes sensor.
			if (WELVEBEXApplication.getUserInfoSingletonInstance()
					.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
				WELVEBEXApplication.getUserInfoSingletonInstance()
						.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				WELVEBEXApplication.getUserInfoSingletonInstance()
						.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}

			WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();

			reloadView();
			
			// Applies the new orientation to this screen at once instead of waiting for the next
			// launch.
			setRequestedOrientation(WELVEBEXApplication.getUserInfoSingletonInstance().getScreenOrientation());
		}
	}

	/**
	 * 暱稱修改視窗OK鍵的監聽類別，暱稱有變更時執行修改暱稱的執行緒.
	 */
	private class updateNicknameOkButtonOnclickListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			// Comparing with the stored nickname skips a server call when OK is pressed on
			// unchanged text.
			if (!WELVEBEXApplication.getUserInfoSingletonInstance().getNickname()
					.equals(mNicknameEditView.getText().toString())) {
				UpdateNicknameAsyncTask unTask = new UpdateNicknameAsyncTask(
						mNicknameEditView.getText().toString());
				unTask.execute();
			}
		}

		private class UpdateNicknameAsyncTask extends
				AsyncTask<Object, Object, Object> {
			/**
			 * Starts false and becomes true only after the server confirms and the new nickname is
			 * saved locally.
			 */
			private boolean mUpdateNicknameSuccess = false;
			private String mNickname = "";
			/**
			 * Holds the server's Description or a generic connection error text, shown when the
			 * update fails.
			 */
			private String mDescription = "";
			private ProgressDialog mProgressDialog;

			public UpdateNicknameAsyncTask(String nickname) {
				mNickname = nickname;
				this.mProgressDialog = new ProgressDialog(SettingsActivity.this);
				this.mProgressDialog
						.setTitle(R.string.setting_nickname_title);
				this.mProgressDialog.setMessage(SettingsActivity.this
						.getResources().getString(R.string.waiting));
				// Back cannot dismiss the dialog; the neutral button is the only way to cancel,
				// and it calls cancel(true) so onPostExecute is skipped and no error or reload
				// follows.
				this.mProgressDialog.setCancelable(false);
				this.mProgressDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
						SettingsActivity.this.getResources().getString(
								R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == DialogInterface.BUTTON_NEUTRAL) {
									UpdateNicknameAsyncTask.this.cancel(true);
								}
							}
						});
			}

			@Override
			protected void onPreExecute() {
				// While the screen is paused the progress dialog is not shown.
				if (!mIsFinishActivity) {
					this.mProgressDialog.show();
				}
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Runs on a background thread, so the network call does not block the UI.
				JsonNode resultNode = AccountService
						.updateNickname(mNickname);
				// Reset to failure before parsing, so a missing or false IsSuccess leaves it false
				// and sets mDescription instead.
				mUpdateNicknameSuccess = false;
				if (resultNode.has("IsSuccess")) {
					// asBoolean(false) gives false when the value can't be read as a boolean; only
					// a true value saves the nickname locally.
					if (resultNode.get("IsSuccess").asBoolean(false)) {
						WELVEBEXApplication.getUserInfoSingletonInstance().setNickname(
								mNickname);
						WELVEBEXApplication.getUserInfoSingletonInstance()
								.saveUserInfo();
						mUpdateNicknameSuccess = true;
					} else if (resultNode.has("Description")) {
						mDescription = resultNode.get("Description").asText();
					} else {
						mDescription = ACUtility
								.getResourceString(R.string.connection_exception);
					}
				} else {
					mDescription = ACUtility
							.getResourceString(R.string.connection_exception);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// Dismissed on both outcomes, then either the list is redrawn or the error text is
				// shown in an alert.
				mProgressDialog.dismiss();
				if (mUpdateNicknameSuccess) {
					reloadView();
				} else {
					ACUtility.showErrorAlertView(SettingsActivity.this,
							mDescription);
				}
			}
		}
	}

	/**
	 * 修改設定檔裡面的暱稱EditView的監聽類別.
	 */
	private class NicknameEditViewTextWatcher implements TextWatcher {
		/**
		 * Re-checks after every edit, so clearing the field disables OK and typing enables it
		 * again.
		 */
		public void afterTextChanged(Editable s) {
			checkNicknameOkBtnCanClick();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * 更新使用者照片的執行緒.
	 */
	private class UserPhotoUpdateAsyncTask extends
			AsyncTask<Object, Object, Object> {
		/**
		 * Set true only when the server returns success with a text PhotoUrl that has been saved
		 * locally.
		 */
		private boolean mSuccess;
		private String mErrorMessage;
		private Uri mDataUri;

		public UserPhotoUpdateAsyncTask(Uri dataUri) {
			// The URI is either the cropped file from mTempFileUri or the picker's own content
			// URI, chosen in onActivityResult.
			mDataUri = dataUri;
			mSuccess = false;
			mErrorMessage = "";
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(SettingsActivity.this,
					R.string.user_photo_updating, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// The picked image is first copied to a uniquely named temp file so it can be
				// decoded from a file, whatever kind of URI it came from.
				String tmpFileName = ACUtility.getUUIDString() + ".jpg";
				InputStream is = getContentResolver().openInputStream(
						mDataUri);
				File f = new File(ACUtility.getTempPath(), tmpFileName);
				BufferedOutputStream buf = new BufferedOutputStream(
						new FileOutputStream(f));
				byte[] buff = new byte[1024];
				int len;
				// Copies in 1024-byte chunks and stops at the first read that returns no bytes.
				while (true) {
					len = is.read(buff, 0, buff.length);
					if (len > 0) {
						buf.write(buff, 0, len);
					} else {
						break;
					}
				}
				buf.flush();
				buf.close();
				is.close();

				if (f.exists()) {
					Bitmap tmpBitmap = ACUtility.decodeFile(f, 300);

					String iconFileName = ACUtility.getUUIDString() + ".png";
					File iconFile = new File(ACUtility.getImagesPath(),
							iconFileName);

					// Resized to 300 by 300, the same size the crop extras ask the picker for.
					Bitmap iconBitmap = ACUtility.resizeBitmap(tmpBitmap, 300,
							300);
					BufferedOutputStream bof = new BufferedOutputStream(
							new FileOutputStream(iconFile));
					iconBitmap.compress(Bitmap.CompressFormat.PNG, 70, bof);
					bof.flush();
					bof.close();

					if (iconFile.exists()) {
						// Only the file name is passed; the server reply must hold IsSuccess true
						// and a text PhotoUrl for the change to count.
						JsonNode resultNode = AccountService.updateUserPhotograph(iconFileName);
						// A success without a text PhotoUrl still ends as a failure with the
						// generic connection error text.
						if ((resultNode != NullNode.getInstance())
								&& resultNode.has("IsSuccess")
								&& resultNode.get("IsSuccess").asBoolean(false)) {
							if (resultNode.has("PhotoUrl")
									&& resultNode.get("PhotoUrl").isTextual()) {
								WELVEBEXApplication.getUserInfoSingletonInstance()
										.setUserPhotoUrl(
												resultNode.get("PhotoUrl")
														.asText());
								WELVEBEXApplication.getUserInfoSingletonInstance()
										.saveUserInfo();
								mSuccess = true;
							} else {
								mErrorMessage = ACUtility
										.getResourceString(R.string.connection_exception);
							}
						} else {
							// On failure, a text Description from the server is shown; otherwise
							// the generic connection error text is used.
							if (resultNode.has("Description")
									&& resultNode.get("Description").isTextual()) {
								mErrorMessage = resultNode.get("Description").asText();
							} else {
								mErrorMessage = ACUtility
										.getResourceString(R.string.connection_exception);
							}
						}
					}
					// Only the temp JPEG copy is deleted; the PNG icon stays in the images folder.
					f.delete();

					iconBitmap.recycle();
					tmpBitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {

				// The list is redrawn whether or not the upload succeeded, then a toast reports
				// the outcome.
				reloadView();
				if (!mSuccess) {
					Toast.makeText(SettingsActivity.this,
							mErrorMessage, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(SettingsActivity.this,
							R.string.user_photo_update_finished,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Any ACTION_CONTACT_REFRESHED_NOTIFY broadcast received while registered redraws the list;
	 * the intent's contents are not read.
	 */
	private class SyncContactFinshBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			reloadView();
		}
	}

}
