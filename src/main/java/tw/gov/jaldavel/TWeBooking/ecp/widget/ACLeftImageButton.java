/*
 * Shows an image on the left of a button and a fixed detail drawable on the right. The image comes
 * either from a local file name or from a URL. Each setter first shows the placeholder, cancels
 * the previous read and starts a ReadImageAsyncTask. That task tries the shared cache, then the
 * images directory, and in URL mode queues a download when the file is absent. A queued download
 * registers a local broadcast receiver for that URL; when notified, its LoadImageAsyncTask reloads
 * the image from cache or disk. Detaching drops the receiver, and reattaching restores it if a
 * download was still awaited.
 */
package tw.gov.jaldavel.TWeBooking.ecp.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ACLeftImageButton extends Button {
	private String mCurrentImageFileName;
	private String mCurrentImageUrlString;
	private Drawable mImage;
	private Drawable mPlaceholder;
	
	private ReadImageAsyncTask mReadImageAsyncTask;
	private ImageDownloadBroadcastReceiver mImageDownloadBroadcastReceiver;
	/**
	 * Set on detach when a receiver was active, meaning a download was still awaited;
	 * onAttachedToWindow reads it and always resets it.
	 */
	private boolean mDownloadPendingOnDetach;
	
	/**
	 * Initialised after the super constructor runs; every compound-drawable call in this class
	 * puts it on the right side.
	 */
	private Drawable mRightDrawable = getResources().getDrawable(R.drawable.detailbtn);
	
	
	public ACLeftImageButton(Context context) {
		super(context);
	}
	
	public ACLeftImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ACLeftImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The placeholder is applied in finally, so the display is refreshed even if assignment fails;
	 * it only becomes visible while no image has been loaded.
	 */
	public void setLeftPlaceholderImage(Drawable resource) {
		try {
			mPlaceholder = resource;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			setDefaultImage();
		}
	}

	/**
	 * If the resource lookup throws, mPlaceholder keeps its previous value, and setDefaultImage
	 * still refreshes the display with that.
	 */
	public void setLeftPlaceholderImage(int resId) {
		try {
			mPlaceholder = getResources().getDrawable(resId);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			setDefaultImage();
		}
	}
	
	/**
	 * Repeating the current name does nothing, so rebinding the same value does not restart
	 * loading. A file name clears the URL, so only one source is active at a time.
	 */
	public void setLeftImageFileName(String fileName) {
		if(!ACUtility.isNullOrEmptyString(fileName)) {
			if(!fileName.equals(mCurrentImageFileName)) {
				// mImage must be cleared first, because setDefaultImage does nothing while an
				// image is set.
				mImage = null;
				setDefaultImage();
				
				mCurrentImageFileName = fileName;
				mCurrentImageUrlString = null;
				
				// Cancelling the old AsyncTask keeps its onPostExecute from running, so a stale
				// image cannot replace the new one.
				cancelReadImageAsyncTaskIfExist();
				unregisterBroadcastReceiver();
				
				mReadImageAsyncTask = new ReadImageAsyncTask(mCurrentImageFileName, false);
				mReadImageAsyncTask.execute();
			}
		}
		else {
			cancelReadImageAsyncTaskIfExist();
			unregisterBroadcastReceiver();
			mCurrentImageFileName = null;
			mCurrentImageUrlString = null;
			mImage = null;
			setDefaultImage();
		}
	}
	
	/**
	 * Same flow as setLeftImageFileName, but the task runs in URL mode and may queue a download.
	 */
	public void setLeftImageUrl(String urlString) {
		if(!ACUtility.isNullOrEmptyString(urlString)) {
			if(!urlString.equals(mCurrentImageUrlString)) {
				mImage = null;
				setDefaultImage();
				
				mCurrentImageUrlString = urlString;
				mCurrentImageFileName = null;
				
				cancelReadImageAsyncTaskIfExist();
				unregisterBroadcastReceiver();
				
				mReadImageAsyncTask = new ReadImageAsyncTask(mCurrentImageUrlString, true);
				mReadImageAsyncTask.execute();
			}
		}
		else {
			cancelReadImageAsyncTaskIfExist();
			unregisterBroadcastReceiver();
			mCurrentImageFileName = null;
			mCurrentImageUrlString = null;
			mImage = null;
			setDefaultImage();
		}
	}
	
	private void cancelReadImageAsyncTaskIfExist() {
		try {
			if(mReadImageAsyncTask != null) {
				mReadImageAsyncTask.cancel(true);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing while mImage is set; with no placeholder it uses R.drawable.default_img.
	 */
	private void setDefaultImage() {
		try {
			if(mImage == null) {
				if(mPlaceholder == null) {
					Drawable default_img = getResources().getDrawable(R.drawable.default_img);
					setCompoundDrawablesWithIntrinsicBounds(default_img, null, mRightDrawable, null);
				}
				else {
					setCompoundDrawablesWithIntrinsicBounds(mPlaceholder, null, mRightDrawable, null);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removing the old receiver first keeps at most one registered. The action is a fixed prefix
	 * plus the URL current at call time, so only that URL's download notification triggers it.
	 */
	private void registerBroadcastReceiver() {
		try {
			unregisterBroadcastReceiver();
			
			mImageDownloadBroadcastReceiver = new ImageDownloadBroadcastReceiver(mCurrentImageUrlString);
			WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mImageDownloadBroadcastReceiver, new IntentFilter("ACTION_IMAGE_DONWLOAD_FINISHED_" + mCurrentImageUrlString));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void unregisterBroadcastReceiver() {
		try {
			if(mImageDownloadBroadcastReceiver != null) {
				WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mImageDownloadBroadcastReceiver);
				mImageDownloadBroadcastReceiver = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Read before unregistering, since unregistering nulls the field.
		mDownloadPendingOnDetach = mImageDownloadBroadcastReceiver != null;
		unregisterBroadcastReceiver();
		
		
		
		super.onDetachedFromWindow();
	}
	
	/**
	 * Listens again for a download that was pending when the view left the window, and checks
	 * whether it finished meanwhile.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if(mDownloadPendingOnDetach && mImage == null && mCurrentImageUrlString != null) {
			registerBroadcastReceiver();
			if(mImageDownloadBroadcastReceiver != null) {
				// Called directly with a null intent to load from cache or disk, in case the
				// broadcast arrived while detached; onReceive does not read the intent.
				mImageDownloadBroadcastReceiver.onReceive(getContext(), null);
			}
		}
		mDownloadPendingOnDetach = false;
	}
	
	/**
	 * Decodes in two passes: the first reads only the bounds, and the second samples by a power of
	 * two that keeps both sides at or above 80. For a 640x480 file, the loop halves to 320x240 and
	 * then 160x120, then stops because 60 < 80, giving scale 4.
	 */
	private Bitmap decodeFile(File f){
		Bitmap b = null;
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(f);
			
			//Decode image size
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    o.inJustDecodeBounds = true;
		    BitmapFactory.decodeStream(fis, null, o);


		    final int REQUIRED_SIZE=80;

		    //Find the correct scale value. It should be the power of 2.
		    int width_tmp=o.outWidth, height_tmp=o.outHeight;
		    int scale=1;
		    if (REQUIRED_SIZE > 0) {
		        while(true){
		            if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
		                break;
		            width_tmp/=2;
		            height_tmp/=2;
		            scale*=2;
		        }
		    }

		    // The bounds pass consumed the stream, so it is closed and reopened for the real
		    // decode; finally closes the second stream.
		    if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		    
		    //Decode with inSampleSize
		    fis = new FileInputStream(f);
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    if (REQUIRED_SIZE > 0) {
		    	o2.inSampleSize=scale;
		    }
		    b = BitmapFactory.decodeStream(fis, null, o2);
		}
		catch (FileNotFoundException e) {
			// a missing file simply yields no bitmap
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	    finally {
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	    
	    return b;
	}
	
	@Override
	public void finalize() throws Throwable {
		// Unregisters in case the view is collected while a receiver is still registered.
		unregisterBroadcastReceiver();
		
		super.finalize();
	}
	
	/**
	 * Bound to the URL it was created for, so a later URL change does not alter what it loads.
	 */
	private class ImageDownloadBroadcastReceiver extends BroadcastReceiver {
		private String mImageUrl;
		

		public ImageDownloadBroadcastReceiver(String imageUrl) {
			mImageUrl = imageUrl;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			new LoadImageAsyncTask().execute();
		}
		
		/**
		 * Runs after a download notification. It checks the cache, then the images directory for
		 * the text after the last '/' in the URL, passed through ACUtility.urlDecode.
		 */
		private class LoadImageAsyncTask extends AsyncTask<Object, Void, Bitmap> {
			private boolean mIsFromCache = false;
			
			@Override
			protected Bitmap doInBackground(Object... params) {
				Bitmap resultBitmap = null;
				
				try {
					
					resultBitmap = WELVEBEXApplication.getImageDownloadSingletonInstance().getCacheBitmap(mImageUrl);
					
					if(resultBitmap == null) {
						if(!ACUtility.isNullOrEmptyString(mImageUrl)) {
							int tmpIndex = mImageUrl.lastIndexOf('/');
							if(tmpIndex > -1) {
								String fileName = ACUtility.urlDecode(mImageUrl.substring(tmpIndex + 1));
								if(!ACUtility.isNullOrEmptyString(fileName)) {
									File f = new File(ACUtility.getImagesPath(), fileName);
									if(f.exists()) {
										resultBitmap = decodeFile(f);
									}
								}
							}
						}
					}
					else {
						mIsFromCache = true;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				return resultBitmap;
			}
			
			@Override
			protected void onPostExecute(Bitmap result) {
				if(result != null) {
					try {
						
						// Only bitmaps decoded from disk are cached, so cache hits are not stored
						// again.
						if(!mIsFromCache) {
							WELVEBEXApplication.getImageDownloadSingletonInstance().putCacheBitmap(mImageUrl, result);
						}
						
						mImage = new BitmapDrawable(getResources(), result);
						if(mImage != null) {
							setCompoundDrawablesWithIntrinsicBounds(mImage, null, mRightDrawable, null);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * In URL mode it tries the cache, then the local file, and queues a download only when the
	 * file is absent. In file mode it tries only the cache and then the file. Results are passed
	 * to onPostExecute through fields, not through the return value.
	 */
	private class ReadImageAsyncTask extends AsyncTask<Object, Object, Object> {
		private boolean mUrlFile;
		private String mImageUrl;
		private String mFileName;
		
		private boolean mIsFromCache;
		private Bitmap mResultBitmap;
		
		
		public ReadImageAsyncTask(String file, boolean urlFile) {
			mUrlFile = urlFile;
			
			if(mUrlFile) {
				mImageUrl = file;
			}
			else {
				mFileName = file;
			}
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			if(mUrlFile) {
				try {
					
					mResultBitmap = WELVEBEXApplication.getImageDownloadSingletonInstance().getCacheBitmap(mImageUrl);
					
					if(mResultBitmap == null) {
						if(checkFileNeedDownload()) {
							// onProgressUpdate runs on the main thread and registers the receiver
							// there; this happens only when a download is queued.
							publishProgress();
							
							WELVEBEXApplication.getImageDownloadSingletonInstance().queueDownloadImage(mImageUrl);
						}
					}
					else {
						mIsFromCache = true;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				try {

					mResultBitmap = WELVEBEXApplication.getImageDownloadSingletonInstance().getCacheBitmap(mFileName);
					
					if(mResultBitmap == null) {
						readFileIfExist();
					}
					else {
						mIsFromCache = true;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			registerBroadcastReceiver();
		}
		
		@Override
		protected void onPostExecute(Object result) {
			try {
				if(mResultBitmap != null) {
					
					// mUrlFile selects the cache key, the URL or the file name, so a later lookup
					// through the same setter finds the entry.
					if(!mIsFromCache) {
						if(mUrlFile) {
							WELVEBEXApplication.getImageDownloadSingletonInstance().putCacheBitmap(mImageUrl, mResultBitmap);
						}
						else {
							WELVEBEXApplication.getImageDownloadSingletonInstance().putCacheBitmap(mFileName, mResultBitmap);
						}
					}
					
					mImage = new BitmapDrawable(getResources(), mResultBitmap);
					if(mImage != null) {
						setCompoundDrawablesWithIntrinsicBounds(mImage, null, mRightDrawable, null);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * As a side effect, sets mFileName from the URL's last path segment. A download is needed
		 * only when no such file exists; an existing file that fails to decode leaves no bitmap
		 * and queues no download.
		 */
		private boolean checkFileNeedDownload() {
			boolean needDownload = false;
			
			try {
				if(!ACUtility.isNullOrEmptyString(mImageUrl)) {
					int tmpIndex = mImageUrl.lastIndexOf('/');
					if(tmpIndex > -1) {
						mFileName = ACUtility.urlDecode(mImageUrl.substring(tmpIndex + 1));
						
						if(!readFileIfExist()) {
							needDownload = true;
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return needDownload;
		}
		
		/**
		 * Returns whether the file exists, not whether decoding succeeded.
		 */
		private boolean readFileIfExist() {
			boolean isExist = false;
			
			try {
				if(!ACUtility.isNullOrEmptyString(mFileName)) {
					File f = new File(ACUtility.getImagesPath(), mFileName);
					if(f.exists()) {
						isExist = true;
						mResultBitmap = decodeFile(f);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return isExist;
		}
	}
}
