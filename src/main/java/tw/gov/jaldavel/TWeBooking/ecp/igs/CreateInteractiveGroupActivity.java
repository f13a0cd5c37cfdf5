/*
 * Runs a form for creating an interactive group: name, description, mail, public or private type,
 * a category, an icon image and a background image. On start, a worker thread fetches the category
 * list and posts back to the main thread through mHandler, which builds one choice dialog for
 * public and one for private categories. The create button checks the form and then runs a fixed
 * chain. IconSettingAsyncTask uploads the icon, then BackgroundSettingAsyncTask uploads the
 * background, then a worker thread sends the create request. On success the new group's
 * information screen opens and this activity finishes. Each step starts only when the one before
 * it succeeds.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPMediaUpload;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupCategories;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.ECPUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class CreateInteractiveGroupActivity extends EVERY8DECPBaseActivity{
	private EditText mNameEditText, mDescriptionEditText, m8DMailEditText;
	private ImageView mTitleLeftIconImageView;
	private Button mPostButton;
	private RelativeLayout mChooseTypeRelativeLayout, mChoosePhotoRelativeLayout, mChooseCategoryRelativeLayout, mChooseBackgroundRelativeLayout;
	private TextView mChooseTypeTextView, mChooseCategoryTextView;
	private ACImageView mIconImageView, mBackgroundImageView;
	private AlertDialog mTypeAlertDialog, mCategoryPublicAlertDialog, mCategoryPrivateAlertDialog;
	private ArrayList<ECPInteractiveGroupCategories> mGroupPublicCategories, mGroupPrivateCategories, mGroupCategories;
	private String[] mGroupPublicString, mGroupPrivateString;
	private Handler mHandler;
	/**
	 * URIs of the chosen icon and background. createInteractiveGroup requires both to be non-null,
	 * and the upload tasks read them again as their sources.
	 */
	private Uri mTempFileUri, mTempBackgroundFileUri;
	/**
	 * Passed to startActivityForResult so that onActivityResult can tell the icon picker result
	 * (2) from the background picker result (3).
	 */
	private final int REQUEST_CODE_OF_GET_PICTURE = 0x2, REQUEST_CODE_OF_GET_BACKGROUND = 0x3;
	private ProgressDialog mProgressDialog;
	/**
	 * Names the uploaded files have on the server. They start empty in onCreate, each upload task
	 * sets its own only when its upload succeeds, and the create request sends them.
	 */
	private String mFileName, mBackgroundFileName;
	/**
	 * Small preview of the chosen background. AsyncSetBackgroundImageView decodes it and onDestroy
	 * releases it.
	 */
	private Bitmap mBackgroundBitmap;

	/**
	 * Looks up views inside the custom title layout, so it has to run after setFeatureInt has
	 * installed that layout in onCreate. The right-hand title view is a Button labelled as the
	 * create action.
	 */
	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();

		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);

		mPostButton = (Button) getWindow().findViewById(R.id.titleRightIconImageView);
		mPostButton.setText(R.string.ecp_create);
		mPostButton.setOnClickListener(titleBarClickListener);

		((TextView) findViewById(R.id.titleTextView)).setText(R.string.slide_fragment_add_group);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView adds content, so
		// this order must stay.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_interactive_group_create);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_create_interactive_group);

		setTitlebar();
		
		mNameEditText = (EditText) findViewById(R.id.editTextName);
		mDescriptionEditText = (EditText) findViewById(R.id.editTextDescription);
		m8DMailEditText = (EditText) findViewById(R.id.editText8DMail);

		TheClickListener theClickListener = new TheClickListener();
		mChooseTypeRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutChooseType);
		mChooseTypeRelativeLayout.setOnClickListener(theClickListener);
		mChooseTypeTextView = (TextView) findViewById(R.id.textViewChooseType);

		mChoosePhotoRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutChoosePhoto);
		mChoosePhotoRelativeLayout.setOnClickListener(theClickListener);
		mIconImageView = (ACImageView) findViewById(R.id.imageViewIcon);

		mChooseBackgroundRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutChooseBackground);
		mChooseBackgroundRelativeLayout.setOnClickListener(theClickListener);
		mBackgroundImageView = (ACImageView) findViewById(R.id.imageViewBackground);

		mChooseCategoryRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutChooseCategory);
		mChooseCategoryRelativeLayout.setOnClickListener(theClickListener);
		mChooseCategoryTextView = (TextView) findViewById(R.id.textViewChooseCategory);

		// An empty name means that file has not been uploaded yet.
		mFileName = "";
		mBackgroundFileName = "";

		// Item order matters: index 0 is public and index 1 is private, and
		// AlertDialogTypeDialogOnClickListener switches on that index.
		mTypeAlertDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.choose)
		.setItems(new String[]{getResources().getString(R.string.ecp_create_igs_choose_type_public), 
				getResources().getString(R.string.ecp_create_igs_choose_type_private)}, new AlertDialogTypeDialogOnClickListener())
				.setNeutralButton(R.string.cancel, null)
				.create();

		// Created on the main thread, so runnables posted to it run on the UI thread. It must
		// exist before loadDataFromServerInBackground starts the worker, because that worker posts
		// through it.
		mHandler = new Handler();

		mProgressDialog = new ProgressDialog(this);
		// Made not cancelable so the user cannot dismiss it while the upload chain runs. It is
		// dismissed by IconSettingAsyncTask on failure, otherwise by BackgroundSettingAsyncTask.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getResources().getString(R.string.ecp_create_igs_photo_uploading));

		loadDataFromServerInBackground();
	}
	
	/**
	 * The left icon closes the form without creating anything. The right button starts validation
	 * and the upload chain.
	 */
	private class TitleBarClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.titleLeftIconImageView:
				finish();
				break;

			case R.id.titleRightIconImageView:
				createInteractiveGroup();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * One listener serves all four rows of the form and dispatches on the clicked view's id.
	 */
	private class TheClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.relativeLayoutChooseType:
				showTypeAlertDialog();
				break;

			case R.id.relativeLayoutChooseCategory:
				showCategoryAlertDialog();
				break;

			case R.id.relativeLayoutChoosePhoto:
				updateUserPhoto();
				break;

			case R.id.relativeLayoutChooseBackground:
				updateBackgroundPhoto();
				break;

			default:
				break;
			}
		}
	}
	
	private class AlertDialogTypeDialogOnClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			UtilDebug.Log("CreateInteractiveGroupActivity", "AlertDialogTypeDialogOnClickListener: " + which);
			// which is the position of the tapped item. Any value other than 0 or 1 leaves the
			// shown type unchanged.
			switch(which)
			{
			case 0:
				mChooseTypeTextView.setText(R.string.ecp_create_igs_choose_type_public);
				break;
			case 1:
				mChooseTypeTextView.setText(R.string.ecp_create_igs_choose_type_private);
				break;
			}

			// Changing the type rebuilds both category dialogs and resets the shown category to
			// the first entry of the matching list. If mGroupCategories has not loaded yet, the
			// rebuild is left to the load, which posts it when it finishes.
			if (mGroupCategories != null)
			{
				reloadDataListViewOnMainThread();
			}
		}
	}
	
	/**
	 * Splits the loaded list by its flag, 1 for public and 0 for private, and builds one dialog
	 * per list. The item names come from each list in order, so a dialog index equals a list
	 * index, and the category listeners rely on that.
	 */
	private void buildUpCategoryAlertDialog()
	{
		mGroupPublicCategories = getGroupCategory(mGroupCategories, 1);
		mGroupPublicString = getGroupName(mGroupPublicCategories);
		mCategoryPublicAlertDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.choose)
		.setItems(mGroupPublicString, new AlertDialogPublicCategoryDialogOnClickListener())
		.setNeutralButton(R.string.cancel, null)
		.create();

		mGroupPrivateCategories = getGroupCategory(mGroupCategories, 0);
		mGroupPrivateString = getGroupName(mGroupPrivateCategories);
		mCategoryPrivateAlertDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.choose)
		.setItems(mGroupPrivateString, new AlertDialogPrivateCategoryDialogOnClickListener())
		.setNeutralButton(R.string.cancel, null)
		.create();
	}

	private class AlertDialogPublicCategoryDialogOnClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			UtilDebug.Log("CreateInteractiveGroupActivity", "AlertDialogPublicCategoryDialogOnClickListener: " + which);
			// which indexes mGroupPublicCategories directly. This holds because the dialog items
			// were built from this same list, in order.
			mChooseCategoryTextView.setText(mGroupPublicCategories.get(which).getCategoryName());
			UtilDebug.Log("CreateInteractiveGroupActivity", " " + mGroupPublicCategories.get(which).getCategoryName());
		}
	}

	private class AlertDialogPrivateCategoryDialogOnClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			UtilDebug.Log("CreateInteractiveGroupActivity", "AlertDialogPrivateCategoryDialogOnClickListener: " + which);
			// Same index mapping as the public listener, against mGroupPrivateCategories.
			mChooseCategoryTextView.setText(mGroupPrivateCategories.get(which).getCategoryName());
			UtilDebug.Log("CreateInteractiveGroupActivity", " " + mGroupPrivateCategories.get(which).getCategoryName());
		}
	}
		
	/**
	 * Keeps entries whose flag equals isPublic and preserves their order. For example, flags
	 * [1,0,1] with isPublic 1 return the first and third entries. A flag other than 0 or 1 matches
	 * neither call, so that category appears in no dialog.
	 */
	private ArrayList<ECPInteractiveGroupCategories> getGroupCategory(ArrayList<ECPInteractiveGroupCategories> totalCategories, int isPublic)
	{
		ArrayList<ECPInteractiveGroupCategories> targetCategories = new ArrayList<ECPInteractiveGroupCategories>();
		for(ECPInteractiveGroupCategories category:totalCategories)
		{
			if(isPublic == category.getIsPublic())
			{
				targetCategories.add(category);
			}
		}
		return targetCategories;
	}
	
	/**
	 * The parameter shadows the field of the same name, so only the list passed in is read.
	 */
	private String[] getGroupName(ArrayList<ECPInteractiveGroupCategories> mGroupCategories)
	{
		String[] groupName = new String[mGroupCategories.size()];
		for(int i=0;i<mGroupCategories.size();i++)
		{
			groupName[i] = mGroupCategories.get(i).getCategoryName();
		}
		
		return groupName;
	}
	
	/**
	 * True only when the type text exactly matches the public label. Empty text and the private
	 * label both give false, so those states use the private categories.
	 */
	private boolean getCategoryType()
	{
		return mChooseTypeTextView.getText().toString().equals(getResources().getString(R.string.ecp_create_igs_choose_type_public));
	}

	private void showTypeAlertDialog()
	{
		if(mTypeAlertDialog != null)
		{
			mTypeAlertDialog.show();
		}
	}

	private void showCategoryAlertDialog()
	{
	
		UtilDebug.Log("CreateInteractiveGroupActivity", "showCategoryAlertDialog()");
		// The category dialogs stay null until the category load posts buildUpCategoryAlertDialog,
		// so taps made before then do nothing.
		if(getCategoryType())
		{
			if(mCategoryPublicAlertDialog != null)
			{
				mCategoryPublicAlertDialog.show();
			}
		}
		else
		{
			if(mCategoryPrivateAlertDialog != null)
			{
				mCategoryPrivateAlertDialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker is ignored, so the earlier selection stays in place.
		if(resultCode == RESULT_OK){
			switch(requestCode) {
			case REQUEST_CODE_OF_GET_PICTURE:
			{
				try {
					// The picker was asked to write the cropped result to the temp file. A returned
					// URI is used when present, otherwise the temp file.
					Uri tmpReturnedUri = (data == null) ? null : data.getData();
					if (tmpReturnedUri != null) 
					{
						mTempFileUri = tmpReturnedUri;
					}
					else
					{
						// This is the same file that updateUserPhoto passed as EXTRA_OUTPUT for
						// the cropped result.
						mTempFileUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tmpSetting.jpg"));
					}

					// A placeholder is set first, so the view has an image to show if the URI
					// cannot be loaded.
					mIconImageView.setPlaceholderImage(R.drawable.user_pic);
					mIconImageView.setImageURI(mTempFileUri);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			break;

			case REQUEST_CODE_OF_GET_BACKGROUND:
			{
				try {
					// If data is null, this line throws before assigning, so the previous
					// background URI is kept. Decoding the preview is handed off the main thread.
					mTempBackgroundFileUri = data.getData();
					new AsyncSetBackgroundImageView(mTempBackgroundFileUri).execute();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			break;

			default:{
				break;
			}
			}
		}
	}

	/**
	 * Network access runs on a plain thread. Any exception is only printed, and the UI is updated
	 * only by what loadDataFromServerThread posts.
	 */
	private void loadDataFromServerInBackground()
	{
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						loadDataFromServerThread();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();		
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void loadDataFromServerThread()
	{
		ArrayList<ECPInteractiveGroupCategories> tmpDataList = new ArrayList<ECPInteractiveGroupCategories>();
		try {
			JsonNode tmpRetNode = ECPInteractiveGroupService.getInterActiveGroupCategory();
			// Only a response with IsSuccess true and a Data node is parsed. Any other response
			// leaves the list empty.
			if(tmpRetNode != NullNode.instance && tmpRetNode.has("IsSuccess") && tmpRetNode.get("IsSuccess").asBoolean(false) && tmpRetNode.has("Data"))
			{
				JsonNode tmpDataNode = tmpRetNode.get("Data");
				tmpDataList.addAll(ECPInteractiveGroupCategories.parseDataFromJsonArrayNodes(tmpDataNode));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally{
			// This is in finally, so even a failed request publishes a list, possibly an empty
			// one, and rebuilds the dialogs. An empty list makes the shown category "", and
			// createInteractiveGroup then refuses to continue.
			mGroupCategories = tmpDataList;
			reloadDataListViewOnMainThread();
		}	
	}

	private void reloadDataListViewOnMainThread()
	{
		try {
			// Posting keeps dialog creation and TextView updates on the main thread, even when the
			// caller is the worker thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					buildUpCategoryAlertDialog();
					reloadDataListViewProcess();
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the first category of the list matching the current type. For example, with type
	 * private and a private list [A, B], it shows A. An empty or missing list shows "".
	 */
	private void reloadDataListViewProcess()
	{
		String tmpString = "";
		if(getCategoryType())
		{
			if(mGroupPublicCategories != null && mGroupPublicCategories.size() > 0)
			{
				tmpString = mGroupPublicCategories.get(0).getCategoryName();
			}
		}
		else
		{
			if(mGroupPrivateCategories != null && mGroupPrivateCategories.size() > 0)
			{
				tmpString = mGroupPrivateCategories.get(0).getCategoryName();
			}
		}
		mChooseCategoryTextView.setText(tmpString);
	}

	private void updateUserPhoto() {
		try {
			// Mounted external storage is required because the cropped icon is written to the
			// public Downloads directory. Otherwise a toast asks for storage access.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
			{
				File tmpFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tmpSetting.jpg");
				Uri tmpOutputUri = Uri.fromFile(tmpFile);
				Intent tmpIntent = new Intent("android.intent.action.GET_CONTENT", null);
				tmpIntent.setType("image/*");
				// These extras ask the picker to crop a square at 1:1 and write a 92 by 92 JPEG to
				// tmpOutputUri. onActivityResult uses a returned URI if there is one, and
				// otherwise this file.
				tmpIntent.putExtra("crop", "true");
				tmpIntent.putExtra("aspectX", 1);
				tmpIntent.putExtra("aspectY", 1);
				tmpIntent.putExtra("outputX", 92);
				tmpIntent.putExtra("outputY", 92);
				tmpIntent.putExtra("scale", true);
				tmpIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
				tmpIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpOutputUri);
				tmpIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				startActivityForResult(tmpIntent, REQUEST_CODE_OF_GET_PICTURE);
			}
			else
			{
				Toast.makeText(this, R.string.open_storage_permission, Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void updateBackgroundPhoto() {
		try {
			// No crop is requested here. The full image is picked, then scaled to a 92 preview by
			// AsyncSetBackgroundImageView and to 1280 for upload by BackgroundSettingAsyncTask.
			Intent tmpIntent = new Intent("android.intent.action.GET_CONTENT");
			tmpIntent.setType("image/*");
			tmpIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
			startActivityForResult(tmpIntent, REQUEST_CODE_OF_GET_BACKGROUND);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void createInteractiveGroup() {

		// These values are read only to validate the form. The create thread reads the fields
		// again after both uploads finish.
		String name = mNameEditText.getText().toString();
		String description = mDescriptionEditText.getText().toString();
		String mail = m8DMailEditText.getText().toString();
		String isPublic = mChooseTypeTextView.getText().toString();
		String category = mChooseCategoryTextView.getText().toString();
		String icon = mTempFileUri == null ? "" : mTempFileUri.toString();
		String background = mTempBackgroundFileUri == null ? "" : mTempBackgroundFileUri.toString();

		// Checks run in order and the first failure shows a toast and stops. Uploading starts only
		// when every check passes.
		if(TextUtils.isEmpty(name))
		{
			toastMessage(R.string.ecp_create_igs_name);
		}
		else if (TextUtils.isEmpty(description))
		{
			toastMessage(R.string.ecp_create_igs_description);
		}
		else if (TextUtils.isEmpty(mail))
		{
			toastMessage(R.string.ecp_create_igs_8dmail);
		}
		else if(!ECPUtility.emailNameValidate(mail))
		{
			toastMessage(R.string.ecp_create_igs_check_8dmail);
		}
		else if (TextUtils.isEmpty(isPublic))
		{
			Toast.makeText(this, "ChooseTypeTextView is empty", Toast.LENGTH_SHORT).show();
		}
		else if (TextUtils.isEmpty(category))
		{
			Toast.makeText(this, "ChooseCategoryTextView is empty", Toast.LENGTH_SHORT).show();
		}
		else if (TextUtils.isEmpty(icon))
		{
			Toast.makeText(this, "請選擇上傳圖示", Toast.LENGTH_SHORT).show();
		}
		else if (TextUtils.isEmpty(background))
		{
			Toast.makeText(this, "請選擇背景圖示", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Starts the chain: icon upload, then background upload on success, then the create
			// request on success.
			new IconSettingAsyncTask(mTempFileUri).execute();
		}
	}

	/**
	 * Copies the picked icon to a temporary file, writes a 300 by 300 JPEG at quality 70, and
	 * uploads it twice: once under a UUID name and once with the small_ prefix. The progress
	 * dialog it shows stays open through the background step.
	 */
	private class IconSettingAsyncTask extends AsyncTask<Object, Object, Object>
	{
		private Uri mDataUri;
		private boolean mSuccess;
		private String mErrorMessage;

		public IconSettingAsyncTask(Uri dataUri)
		{
			mDataUri = dataUri;
			mSuccess = false;
			mErrorMessage = "";
		}
		@Override
		protected void onPreExecute() {
			// The isShowing guard keeps the dialog from being shown a second time if it is already
			// open.
			if (mProgressDialog != null && !mProgressDialog.isShowing())
			{
				mProgressDialog.show();
			}
			Toast.makeText(CreateInteractiveGroupActivity.this, R.string.channel_icon_updating, Toast.LENGTH_SHORT).show();
		}
		@Override
		protected Object doInBackground(Object... params) {
			try 
			{
				// The content behind the URI is copied into a temporary file with a fresh UUID
				// name, so that decoding works from a plain file.
				String tmpFileName = ACUtility.getUUIDString() + ".jpg";
				InputStream is = getContentResolver().openInputStream(mDataUri);
				File f = new File(ACUtility.getTempPath(), tmpFileName);
				BufferedOutputStream buf =new BufferedOutputStream(new FileOutputStream(f));

				byte[] buff = new byte[1024];
				int len;

				// Copies in 1024-byte chunks. For example, a 2500-byte stream is read as 1024,
				// 1024 and 452 bytes, then read returns -1 and the loop ends.
				while((len=is.read(buff)) > 0) {
					buf.write(buff,0,len);
				}

				buf.flush();
				buf.close();
				is.close();

				if (f.exists()) 
				{
					// Decodes the file with a bound of 300, resizes it to 300 by 300 and saves it
					// under a second UUID name in the images path. That file name is what gets
					// uploaded.
					Bitmap tmpBitmap1 = ACUtility.decodeFile(f,300);
					String iconFileName = ACUtility.getUUIDString() + ".jpg";
					File iconFile = new File(ACUtility.getImagesPath(), iconFileName);
					Bitmap iconBitmap = ACUtility.resizeBitmap(tmpBitmap1, 300, 300);
					BufferedOutputStream bof =new BufferedOutputStream(new FileOutputStream(iconFile));
					iconBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bof);
					bof.flush();
					bof.close();

					if (iconFile.exists()) 
					{
						mSuccess = ECPMediaUpload.normalUpload(iconFileName);

						if(mSuccess)
						{
							// also upload a copy under the "small_" prefixed name
							Bitmap tmpBitmap2 = ACUtility.decodeFile(f,300);
							String iconFileName2 = "small_" + iconFileName;
							File iconFile2 = new File(ACUtility.getImagesPath(), iconFileName2);
							Bitmap iconBitmap2 = ACUtility.resizeBitmap(tmpBitmap2, 300, 300);
							BufferedOutputStream bof2 =new BufferedOutputStream(new FileOutputStream(iconFile2));
							iconBitmap2.compress(Bitmap.CompressFormat.JPEG, 70, bof2);
							bof2.flush();
							bof2.close();

							mSuccess = ECPMediaUpload.normalUpload(iconFileName2);
						}

						// mSuccess is true here only when both uploads succeeded. mFileName keeps
						// the name without the prefix, and that is the name the create request
						// sends.
						if (mSuccess) 
						{		   
							mFileName = iconFileName;
						}
						else
						{
							mErrorMessage = ACUtility.getResourceString(R.string.connection_exception);
						}
					}
					// The temporary copy is deleted whether or not the uploads ran.
					f.delete();
					iconBitmap.recycle();
					tmpBitmap1.recycle();
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result)
		{
			try
			{
				// On failure the chain stops here, so this task dismisses the progress dialog
				// itself.
				if (!mSuccess)
				{
					if (mProgressDialog != null && mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}
					Toast.makeText(CreateInteractiveGroupActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
				}
				else 
				{					
					Toast.makeText(CreateInteractiveGroupActivity.this, R.string.channel_icon_update_finished, Toast.LENGTH_SHORT).show();
					// The background upload starts only after mFileName has been set by a
					// successful icon upload.
					new BackgroundSettingAsyncTask(mTempBackgroundFileUri).execute();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same copy, decode and upload steps as IconSettingAsyncTask, but it scales to 1280 and
	 * uploads only once. On success it triggers the create request.
	 */
	private class BackgroundSettingAsyncTask extends AsyncTask<Object, Object, Object>
	{
		private Uri mDataUri;
		private boolean mSuccess;
		private String mErrorMessage;

		public BackgroundSettingAsyncTask(Uri dataUri)
		{
			mDataUri = dataUri;
			mSuccess = false;
			mErrorMessage = "";
		}
		@Override
		protected void onPreExecute() {
			Toast.makeText(CreateInteractiveGroupActivity.this, R.string.channel_background_updating, Toast.LENGTH_SHORT).show();
		}
		@Override
		protected Object doInBackground(Object... params) {
			try 
			{
				String tmpFileName = ACUtility.getUUIDString() + ".jpg";
				InputStream is = getContentResolver().openInputStream(mDataUri);
				File f = new File(ACUtility.getTempPath(), tmpFileName);
				BufferedOutputStream buf =new BufferedOutputStream(new FileOutputStream(f));

				byte[] buff = new byte[1024];
				int len;

				while((len=is.read(buff)) > 0) {
					buf.write(buff,0,len);
				}

				buf.flush();
				buf.close();
				is.close();

				if (f.exists()) 
				{
					// A bound of 1280 keeps the background much larger than the 300 icon and the
					// 92 preview.
					Bitmap tmpBitmap = ACUtility.decodeFile(f,1280);
					String iconFileName = ACUtility.getUUIDString() + ".jpg";
					File iconFile = new File(ACUtility.getImagesPath(), iconFileName);
					Bitmap iconBitmap = ACUtility.resizeBitmap(tmpBitmap, 1280, 1280);
					BufferedOutputStream bof =new BufferedOutputStream(new FileOutputStream(iconFile));
					iconBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bof);
					bof.flush();
					bof.close();

					if (iconFile.exists()) 
					{
						mSuccess = ECPMediaUpload.normalUpload(iconFileName);

						if (mSuccess) 
						{

							// The create thread reads this name to send as the background.
							mBackgroundFileName = iconFileName;
						}
						else
						{
							mErrorMessage = ACUtility.getResourceString(R.string.connection_exception);
						}
					}
					f.delete();

					iconBitmap.recycle();
					tmpBitmap.recycle();
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result)
		{
			try
			{
				// Dismisses the dialog shown by IconSettingAsyncTask. If the icon step fails, this
				// task never runs and IconSettingAsyncTask dismisses the dialog itself.
				if (mProgressDialog != null && mProgressDialog.isShowing())
				{
					mProgressDialog.dismiss();
				}

				if (!mSuccess)
				{
					Toast.makeText(CreateInteractiveGroupActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
				}
				else 
				{
					Toast.makeText(CreateInteractiveGroupActivity.this, R.string.channel_background_update_finished, Toast.LENGTH_SHORT).show();
					// The create request runs only once both uploaded names are set.
					loadDataFromServerInBackgroundAfterCreateButton();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void toastMessage(int msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the create request on a worker thread. Exceptions are only printed.
	 */
	private void loadDataFromServerInBackgroundAfterCreateButton()
	{
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						loadDataFromServerThreadAfterCreateButton();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();		
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on the worker thread and reads the form again, mapping the type text to a 1 or 0 flag.
	 */
	private void loadDataFromServerThreadAfterCreateButton()
	{
		String name = mNameEditText.getText().toString();
		String description = mDescriptionEditText.getText().toString();
		String mail = m8DMailEditText.getText().toString();
		boolean isPublic = getCategoryType();
		String category = mChooseCategoryTextView.getText().toString();
		String categoryId = "";
		// Maps the shown category name back to its number using the first name match in the full
		// list, public and private together. If no name matches, categoryId stays "".
		for(ECPInteractiveGroupCategories data:mGroupCategories)
		{
			if(data.getCategoryName().equals(category))
			{
				categoryId = String.valueOf(data.getCategoryNo());
				break;
			}
		}
		String icon = mFileName;
		String background = mBackgroundFileName;

		ECPInteractiveGroupData ecpInteractiveGroupData = new ECPInteractiveGroupData();
		boolean tmpCreated = false;
		try {

			// The public flag is sent as 1 or 0, the same encoding getGroupCategory filters on.
			JsonNode tmpRetNode = ECPInteractiveGroupService.addInterActiveGroup(name, isPublic ? 1 : 0, categoryId, mail, description, icon, background);
			if(tmpRetNode != NullNode.instance && tmpRetNode.has("IsSuccess") && tmpRetNode.get("IsSuccess").asBoolean(false) && tmpRetNode.has("Data"))
			{
				JsonNode tmpDataNode = tmpRetNode.get("Data");
				ecpInteractiveGroupData = ECPInteractiveGroupData.parseDataFromJsonNode(tmpDataNode);
				// Adds the new group to the application-wide contacts singleton before navigating,
				// so other screens can see it.
				WELVEBEXApplication.getContactsSingletonInstance().addMyChannelData(ecpInteractiveGroupData);
				tmpCreated = true;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally{
			// tmpCreated is set only after parsing and registering succeed. Otherwise a toast is
			// posted through mHandler so it runs on the main thread.
			if (tmpCreated)
			{
				startActivity(ecpInteractiveGroupData);	
			}
			else
			{
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						toastMessage(R.string.connection_exception);
					}
				});
			}
		}	
	}

	/**
	 * Opens the information screen for the new channel with the manager flag set to true. finish
	 * removes the form so going back does not return to it.
	 */
	private void startActivity(ECPInteractiveGroupData ecpInteractiveGroupData)
	{
		Intent tmpIntent = new Intent(this, InteractiveGroupInformationActivity.class);
		tmpIntent.putExtra("KEY_OF_CHANNELID", ecpInteractiveGroupData.getChannelID());
		tmpIntent.putExtra("KEY_OF_IS_MANAGER", true);
		startActivity(tmpIntent);
		finish();
	}

	/**
	 * Releases the preview bitmap before the activity is torn down, and clears the field.
	 */
	@Override
	protected void onDestroy() {
		if (mBackgroundBitmap != null)
		{
			mBackgroundBitmap.recycle();
			mBackgroundBitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * Builds the background preview off the main thread from the picked URI.
	 */
	private class AsyncSetBackgroundImageView extends AsyncTask<Object, Object, Object>
	{
		Uri mDataUri;
		AsyncSetBackgroundImageView(Uri dataUri)
		{
			mDataUri = dataUri;
		}
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Object doInBackground(Object... params) {
			try 
			{
				// A fixed name is used, so each pick overwrites the same temporary file, which is
				// deleted after decoding.
				String tmpFileName = "tmpbackground.jpg";
				InputStream is = getContentResolver().openInputStream(mDataUri);
				File f = new File(ACUtility.getTempPath(), tmpFileName);
				BufferedOutputStream buf =new BufferedOutputStream(new FileOutputStream(f));

				byte[] buff = new byte[1024];
				int len;

				while((len=is.read(buff)) > 0) {
					buf.write(buff,0,len);
				}

				buf.flush();
				buf.close();
				is.close();

				if (f.exists()) 
				{
					// Decoded and sized to 92 only for display. The upload task reads the URI
					// again at 1280.
					Bitmap tmpBitmap = ACUtility.decodeFile(f, 92);
					mBackgroundBitmap = ACUtility.resizeBitmap(tmpBitmap, 92, 92);
				}

				f.delete();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result)
		{
			// Runs on the main thread. If decoding failed before the assignment, whatever
			// mBackgroundBitmap already held is shown.
			mBackgroundImageView.setImageBitmap(mBackgroundBitmap);
		}
	}
}
