/*
 * Scales the drawable so it fills the view and keeps its top edge, cropping the overflow. The
 * matrix is rebuilt in setFrame on each layout, and ScaleType.MATRIX makes the view use it.
 */
package tw.gov.jaldavel.TWeBooking.ecp.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

public class ACTopCropImageView extends ACImageView {

	public ACTopCropImageView(Context context) {
		super(context);
		
		setScaleType(ScaleType.MATRIX);
	}
	
	public ACTopCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setScaleType(ScaleType.MATRIX);
	}
	
	public ACTopCropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setScaleType(ScaleType.MATRIX);
	}
	
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean setFrame = false;
		if(getDrawable() == null) {
			setFrame = super.setFrame(l, t, r, b);
		}
		else {
			int width = r - l;
			int height = b - t;
			Matrix matrix = getImageMatrix();
			// The larger ratio fills both sides. For a 200x100 view and a 100x100 drawable, the
			// scale is 2, so the top half shows. For a 100x200 view, the scale is also 2, and the
			// 200-wide image is shifted left by 50.
			float scaleW = (float) width / (float) (getDrawable().getIntrinsicWidth());
			float scaleH = (float) height / (float) (getDrawable().getIntrinsicHeight());
			float scale = scaleW > scaleH ? scaleW : scaleH;
			matrix.setScale(scale, scale, 0, 0);
			if (scale == scaleH) {
				// tanslate to center
				float tanslateX = (getDrawable().getIntrinsicWidth() * scale - width) / 2;
				matrix.postTranslate(-tanslateX, 0);
			}
			setImageMatrix(matrix);
			setFrame = super.setFrame(l, t, r, b);
		}
		
		return setFrame;
	}
}
