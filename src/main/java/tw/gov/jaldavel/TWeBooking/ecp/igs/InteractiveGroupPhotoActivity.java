/*
 * Downloads one photo, named by the PHOTONAME intent extra, shows a progress bar while it loads,
 * then displays the file as a bitmap. onCreate wires an ECPFileDownload to fileDownLoadistener and
 * starts the download right away. The listener's progress, finish and error callbacks each do
 * their UI work through mHandler, which is created on the main thread. mDownloadFinish gates the
 * save button, which copies the downloaded file with ECPInternalFileToExternal.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.control.ECPFileDownload;
import tw.gov.jaldavel.TWeBooking.ecp.control.ECPInternalFileToExternal;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

public class InteractiveGroupPhotoActivity extends EVERY8DECPBaseActivity {
	/**
	 * Forwards download events to the private methods below; as a field initializer it exists
	 * before onCreate hands it to ECPFileDownload.
	 */
	ECPFileDownload.ECPFileDownloadListener fileDownLoadistener = new ECPFileDownload.ECPFileDownloadListener() {
		@Override
		public void onFinishDownload() {
			finishDownload();
		}

		@Override
		public void onProgress(int progress) {
			updateProgress(progress);
		}

		@Override
		public void onError(String message) {
			downloadError(message);
		}
	};

	public static final String PHOTONUMBER = "CHOOSEN_PHOTO_NUMBER";

	/**
	 * Intent extra holding the file name that is passed to ECPFileDownload.open.
	 */
	public static final String PHOTONAME = "CHOOSEN_PHOTO_NAME";

	private ImageView mTitleLeftIconImageView;

	private Button mSaveButton;

	private ImageView mImageView;

	private ProgressBar mProgressBar;

	private String mPhotoName;

	private ECPFileDownload mECPFileDownload;

	private Bitmap mBitmap;

	private Handler mHandler;

	/**
	 * Set to true only by finishDownload; saveImage refuses to copy until it is set.
	 */
	private boolean mDownloadFinish;

	private void setTitlebar() {
		TitleBarClickListener mTitleBarClickListener = new TitleBarClickListener();

		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(
				R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(mTitleBarClickListener);

		mSaveButton = (Button) getWindow().findViewById(R.id.titleRightButton);
		mSaveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				saveImage();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_igs_photo);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title_bar_igs_photo);

		setTitlebar();

		mImageView = (ImageView) findViewById(R.id.imageViewPhoto);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBarDownload);

		Intent tmpIntent = getIntent();
		mPhotoName = tmpIntent.getStringExtra(PHOTONAME);

		UtilDebug.Log("InteractiveGroupPhotoActivity", "photo real name: "
				+ mPhotoName);

		mECPFileDownload = new ECPFileDownload(this);
		// The listener is attached before startDownload runs at the end of onCreate, so no
		// callback from that download is lost.
		mECPFileDownload.setListener(fileDownLoadistener);

		mHandler = new Handler();

		mDownloadFinish = false;

		startDownload();
	}

	private void startDownload() {
		mECPFileDownload.open(mPhotoName, 4);
	}

	private void updateProgress(final int progress) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mProgressBar.setProgress(progress);
			}

		});
	}

	private void finishDownload() {
		// The flag is set before the runnable is posted, so saving is allowed as soon as the
		// download reports completion, even before the bitmap is shown.
		mDownloadFinish = true;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mProgressBar.setVisibility(View.GONE);

				// The downloader's file object is the same file that saveImage later copies.
				String filepath = mECPFileDownload.getFile().getAbsolutePath();
				mImageView.setImageBitmap(getBitmap(filepath));
			}

		});
	}

	private void downloadError(String message) {
		UtilDebug.Log("InteractiveGroupPhotoActivity", "downloadError: "
				+ message);
		showToastText(message);
	}

	private void showToastText(final String message) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(InteractiveGroupPhotoActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * When the download has not finished, the toast appends the progress bar's current value
	 * instead of starting a copy.
	 */
	private void saveImage() {
		if (mDownloadFinish) {
			ECPInternalFileToExternal ecpFileAsync = new ECPInternalFileToExternal(
					this, mECPFileDownload.getFile());
			// Passes a one-element array holding null as the execute arguments.
			ecpFileAsync.execute(new Object[] { null });
		} else {
			showToastText("未完成。進度是: " + mProgressBar.getProgress());
		}
	}

	private class TitleBarClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeftIconImageView:
				finish();
				break;
			}
		}
	}

	private Bitmap getBitmap(String filepath) {
		return BitmapFactory.decodeFile(filepath, getBitmapOptions());
	}

	/**
	 * inPurgeable and inInputShareable let older Android versions drop the decoded pixels under
	 * memory pressure and decode them again from the input.
	 */
	private BitmapFactory.Options getBitmapOptions() {
		BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
		mBitmapOptions.inPurgeable = true;
		mBitmapOptions.inInputShareable = true;
		return mBitmapOptions;
	}

	/**
	 * Called from onPause, onStop and onDestroy; the null check makes it a no-op when no bitmap is
	 * held.
	 */
	private void bitmapRecycle() {
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}

	@Override
	protected void onPause() {
		bitmapRecycle();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		bitmapRecycle();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		bitmapRecycle();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
