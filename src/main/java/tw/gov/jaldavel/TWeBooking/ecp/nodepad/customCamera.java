package tw.gov.jaldavel.TWeBooking.ecp.nodepad;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;

/**
 * Camera screen of the notepad: shows the camera preview and, on the shutter button, saves the
 * picture as a JPEG in every8dtest on the external storage, leaves its path in CameraPath for
 * NoteDetailActivity and closes.
 */
public class customCamera extends EVERY8DECPBaseActivity implements SurfaceHolder.Callback {

	public static String CameraPath = "";

	private Camera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_camera);

		((SurfaceView) findViewById(R.id.surfaceViewCamera)).getHolder().addCallback(this);

		findViewById(R.id.buttonTakePicture).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mCamera != null) {
					mCamera.takePicture(null, null, new PictureCallback());
				}
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private class PictureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				File sdDir = new File(Environment.getExternalStorageDirectory() + "/every8dtest");
				if (!sdDir.exists()) {
					sdDir.mkdir();
				}
				File picFile = new File(sdDir, DateFormat.format("yyyyMMddhhmmss", new Date()) + ".jpg");
				FileOutputStream out = new FileOutputStream(picFile);
				out.write(data);
				out.close();
				CameraPath = picFile.getPath();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		}
	}
}
