/*
 * Shows a camera preview and, on every fourth frame, samples the centre pixel, turns it into hex,
 * RGB, HSV and HSL text and writes that text into static views on CameraActivity. setCamera
 * attaches a camera and reads its supported preview sizes, onMeasure picks previewSize from them,
 * and surfaceChanged applies it with the flash mode, records the size the camera reports and
 * starts the frame callback. The latest parsed colour stays in colorInfo, which saveColor stores
 * once per hex value in the user's colour database. Camera and surface exceptions are caught and
 * dropped.
 */
package talravex.jan.Background.colorspace;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.text.Html;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

import talravex.jan.Background.MyApp;
import talravex.jan.Background.R;
import talravex.jan.Background.activities.CameraActivity;

public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {

	SurfaceHolder holder;
	Camera camera;
	List<Camera.Size> supportedSizes;
	Camera.Size previewSize;
	SurfaceView surfaceView;
	private boolean flashOn = false;
	private Context context;
	/**
	 * Counts skipped frames; a frame is processed only once this exceeds 2.
	 */
	private int frameCounter;
	/**
	 * Frame size read back from the camera in surfaceChanged; yuvToRgb indexes the frame buffer
	 * with these, so they must match the frame data.
	 */
	private int previewWidth, previewHeight;
	public String hexColor;
	private String labelRed, labelGreen, labelBlue;
	private String labelHue, labelSaturation, labelValue;
	private SharedPreferences prefs;
	/**
	 * Replaced by each successful parseHexColor and null until the first sampled frame.
	 */
	public ColorInfo colorInfo;

	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			try {
				// surfaceDestroyed and releaseCamera clear the field, so frames still arriving
				// afterwards are ignored.
				if (CameraPreview.this.camera==null)
					return;
				// Starting from 0, frames one to three raise the counter to 3, and the fourth is
				// processed and resets it.
				if(frameCounter>2){
					frameCounter=0;
					int pixel = yuvToRgb(data, previewWidth, previewHeight);

					if(CameraPreview.this.camera==null)
						return;
					// Masking drops the alpha byte so the format always gives six digits, e.g.
					// 0xFF828282 becomes "#828282".
					hexColor=String.format("#%06X", (0xffffff & pixel));
					// Sets colorInfo as a side effect, which the lines below read.
					parseHexColor(hexColor);

					CameraActivity.hexText.setText(hexColor);
					CameraActivity.rgbText.setText(Html.fromHtml(labelRed+" <b>" + colorInfo.getRed() + "</b><br>" + labelGreen +" <b>" + colorInfo.getGreen() + "</b><br>" + labelBlue + " <b>" + colorInfo.getBlue() + "</b>"));
					CameraActivity.hueText.setText(labelHue + " " + colorInfo.getHue());
					CameraActivity.saturationText.setText(labelSaturation+ " " + colorInfo.getSaturationHSV());
					CameraActivity.valueText.setText(labelValue + " " + colorInfo.getValueHSV());
					CameraActivity.squareView.setBackgroundColor(Color.parseColor(hexColor));
					}
				else
					frameCounter++;
			} catch(Exception e) {
			}
		}
	};
	
	public CameraPreview(Context context, SurfaceView sv) {
		super(context);

		surfaceView = sv;
		loadLabels();
		holder = surfaceView.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only the first child is placed, centred and scaled to the preview's aspect ratio, so it
		// fills one dimension and is letterboxed in the other.
		if (changed && getChildCount() > 0) {
			final View child = getChildAt(0);

			final int width = r - l;
			final int height = b - t;

			// These locals hide the fields of the same name, which stay unchanged; without a
			// chosen size the child simply fills the view.
			int previewWidth = width;
			int previewHeight = height;
			if (previewSize != null) {
				previewWidth = previewSize.width;
				previewHeight = previewSize.height;
			}

			// Comparing cross products avoids division: a 1080x1920 view with a 1920x1080 preview
			// gives 1166400 against 3686400, so the else branch sets the child height to
			// 1080*1080/1920 = 607 and places it from 656 to 1263.
			if (width * previewHeight > height * previewWidth) {
				final int scaledChildWidth = previewWidth * height
						/ previewHeight;
				child.layout((width - scaledChildWidth) / 2, 0,
						(width + scaledChildWidth) / 2, height);
			} else {
				final int scaledChildHeight = previewHeight * width
						/ previewWidth;
				child.layout(0, (height - scaledChildHeight) / 2, width,
						(height + scaledChildHeight) / 2);
			}
		}		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		
		// supportedSizes is set only in setCamera, so before a camera is attached previewSize
		// keeps its old value.
		if (supportedSizes != null) {
			previewSize = chooseOptimalSize(supportedSizes, width, height);
		}
	}

	/**
	 * Depends on camera and previewSize already being set; if either is null the exception is
	 * caught and the preview is not started.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		try {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			requestLayout();
			if (flashOn) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			} else {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}

			camera.setParameters(parameters);

			parameters.setPreviewSize(h, w);

			// Reading the parameters back makes previewWidth and previewHeight reflect the size
			// the camera holds, which previewCallback relies on from the next line on.
			Camera.Parameters parametres = camera.getParameters();
			Camera.Size cameraSize = parametres.getPreviewSize();
			previewWidth=cameraSize.width;previewHeight=cameraSize.height;

			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
		} catch (Exception e){
		}
	}

	/**
	 * Only binds a camera that is already attached; setCamera binds the surface itself when it
	 * runs first.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera != null) {
				// The Surface has been created, now tell the camera where to draw the preview.
				camera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Clearing the field makes the frame callback ignore further frames and lets the next
	 * setCamera accept any camera.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera = null;
		}
	}

	/**
	 * Called from the constructor, so the labels exist before any frame is parsed.
	 */
	private void loadLabels(){
		labelRed = getResources().getString(R.string.camera_red);
		labelGreen = getResources().getString(R.string.camera_green);
		labelBlue = getResources().getString(R.string.camera_blue);
		labelHue = getResources().getString(R.string.camera_hue);
		labelSaturation = getResources().getString(R.string.camera_saturation);
		labelValue = getResources().getString(R.string.camera_value);
	}

	/**
	 * The callback is removed before release so no frame arrives for a released camera.
	 */
	private void releaseCamera(){
		try {
			if (camera != null) {
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}
		}
		catch (Exception e){
		}
	}

	/**
	 * flashOn, context and prefs are updated even when the same camera is passed again; only
	 * reattaching is skipped. prefs must be set here before saveColor runs.
	 */
	public void setCamera(Context context, Camera camera, boolean fOn) {
		try {
			flashOn=fOn;
			this.context = context;
			prefs = MyApp.getSecurePreferences();
			if (this.camera == camera) { return; }
			releaseCamera();

			this.camera = camera;
			
			if (this.camera != null) {
				// Storing the sizes and requesting layout lets onMeasure choose previewSize before
				// surfaceChanged applies it.
				supportedSizes = this.camera.getParameters().getSupportedPreviewSizes();
				requestLayout();

				try {
					this.camera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Start updating the preview surface.
				this.camera.startPreview();
			}
		}
		catch (Exception e){
		}
	}
	
	/**
	 * Prefers sizes whose width/height ratio is within 0.1 of the view's, taking the height
	 * closest to the view height; the strict comparison keeps the first of equally close sizes.
	 */
	private Camera.Size chooseOptimalSize(final List<Camera.Size> supportedSizes, final int width, final int height) {
		final double ASPECT_TOLERANCE = 0.1;
		// A zero height with a nonzero width makes this ratio infinite, so every size fails the
		// ratio test and the fallback below decides.
		double targetRatio = (double) width / height;
		if (supportedSizes == null) return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = height;

		// Try to find an size match aspect ratio and size
		for (Camera.Size size : supportedSizes) {
			double ratio = (double) size.width / size.height;
			// E.g. a 1080x1920 view has ratio 0.5625, so a 1920x1080 size with ratio 1.78 is
			// skipped.
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			// This happens e.g. when every supported size is landscape and the view is portrait;
			// an empty list returns null.
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : supportedSizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * Does nothing before the first parsed frame, which sets colorInfo (after setCamera set prefs).
	 * Each hex value is inserted at most once. The flag is written before the insert.
	 * createDatabase copies the file if it is missing, and reopen sets the handle that insertColor
	 * uses.
	 */
	public void saveColor(){
		// The hex string itself is the preference key.
		if(colorInfo != null && !prefs.getBoolean(colorInfo.getHex(), false)){
			// Keys are column names of the mycolors table; values are ColorInfo's display strings
			// such as "31°" or "100%".
			ContentValues cv = new ContentValues();
			cv.put("name", colorInfo.getName());
			cv.put("hex", colorInfo.getHex());
			cv.put("redRGB", colorInfo.getRed());
			cv.put("greenRGB", colorInfo.getGreen());
			cv.put("blueRGB", colorInfo.getBlue());
			cv.put("hueHSV", colorInfo.getHue());
			cv.put("saturHSV", colorInfo.getSaturationHSV());
			cv.put("valueHSV", colorInfo.getValueHSV());
			cv.put("saturHSL", colorInfo.getSaturationHSL());
			cv.put("lightHSL", colorInfo.getLightnessHSL());
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean(colorInfo.getHex(), true);
			ed.apply();
			// A new helper for each save, closed right after its single insert.
			MyColorsDatabase dbase =  new MyColorsDatabase(context);
			dbase.createDatabase();
			dbase.reopen();
			dbase.insertColor(cv);
			dbase.close();
		}
	}

	// Converts the NV21 pixel in the middle of the frame to an ARGB colour.
	public int yuvToRgb(byte[] yuvData, int width, int height) {
		// Only the centre pixel is sampled, e.g. row 240 and column 320 for a 640x480 frame.
		int myRow = height/2;
		int myCol = width/2;
		// The chroma bytes follow the width*height luma bytes; for 640x480 this gives 307200 +
		// 120.5*640 = 384320, with V read there and U at the next byte.
		int numberOfUV = (int)(width*height + ((myRow>>1)+0.5f)*width);
		int offsetYUV = myRow * width + myCol;

		int Y = (yuvData[offsetYUV] & 0xff) - 16;
		int U=0, V=0;
		// When the centre column is odd, U and V stay 0 and the result is grey.
		if((myCol&1)==0){
			V = (yuvData[numberOfUV] & 0xff) - 128;
			U = (yuvData[numberOfUV + 1] & 0xff) - 128;
		}


		if (Y<0) Y = 0;
		// Fixed-point coefficients scaled by 1024 (1192 is about 1.164*1024); each channel is
		// clamped to 18 bits, 8 integer plus 10 fractional.
		int y1192 = 1192 * Y;
		int r = (y1192 + 1634 * V);
		int g = (y1192 - 833 * V - 400 * U);
		int b = (y1192 + 2066 * U);
		if (r<0) r = 0; else if (r > 262143) r = 262143;
		if (g<0) g = 0; else if (g > 262143) g = 262143;
		if (b<0) b = 0; else if (b > 262143) b = 262143;

		// Bits 10 to 17 of each channel move into the red, green and blue bytes with alpha forced
		// to 0xFF; e.g. a centre luma byte of 128 with zero chroma gives 112*1192 = 133504,
		// shifted right by 10 is 130, so 0xFF828282.
		return 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
	}

	/**
	 * Expects "#RRGGBB"; a shorter or non-hex string throws, prints the trace and returns null,
	 * leaving colorInfo unchanged. Trace "#FF8000": r=255, g=128, b=0; HSV hue 30.1 rounds up to
	 * "31°", saturation and value are "100%"; HSL hue truncates to "30°", saturation is "100%",
	 * lightness "50%".
	 */
	public ColorInfo parseHexColor(String hex){
		try {
			int r = Integer.valueOf(hex.substring(1, 3), 16);
			int g = Integer.valueOf(hex.substring(3, 5), 16);
			int b = Integer.valueOf(hex.substring(5, 7), 16);

			// RGB to HSV
			float hsv[] = new float[3];
			// Color.RGBToHSV gives hue in degrees from 0 to 360 and saturation and value from 0 to
			// 1, hence the factor of 100 below.
			Color.RGBToHSV(r, g, b, hsv);
			float H = hsv[0];
			float S = hsv[1];
			float V = hsv[2];

			// RGB to HSL
			float hsl[] = new float[3];
			float var_R = ( r / 255f );
			float var_G = ( g / 255f );
			float var_B = ( b / 255f );

			float var_Min;    //Min. value of RGB
			float var_Max;    //Max. value of RGB
			float del_Max;      //Delta RGB value

			if ( var_R > var_G ) { var_Min = var_G; var_Max = var_R; }
			else                 { var_Min = var_R; var_Max = var_G; }

			if ( var_B > var_Max ) var_Max = var_B;
			if ( var_B < var_Min ) var_Min = var_B;

			del_Max = var_Max - var_Min;

			float H1 = 0;
			float S1 = 0;
			float L = (float)((var_Max + var_Min) / 2f);

			if ( del_Max == 0 )     //This is a gray, no chroma...
			{
				H1 = 0;         //HSL results = 0 ÷ 1
				S1 = 0;
			}
			else                    //Chromatic data...
			{
				if ( L < 0.5 ) S1 = del_Max / (var_Max + var_Min);
				else          S1 = del_Max / ( 2 - var_Max - var_Min );

				// Hue is worked out as a fraction of a turn, offset by 0, 1/3 or 2/3 by the
				// largest channel; the wrap-around below keeps it between 0 and 1.
				float del_R = ( ( ( var_Max - var_R ) / 6 ) + ( del_Max / 2 ) ) / del_Max;
				float del_G = ( ( ( var_Max - var_G ) / 6 ) + ( del_Max / 2 ) ) / del_Max;
				float del_B = ( ( ( var_Max - var_B ) / 6 ) + ( del_Max / 2 ) ) / del_Max;

				if      ( var_R == var_Max ) H1 = del_B - del_G;
				else if ( var_G == var_Max ) H1 = ( 1f / 3f ) + del_R - del_B;
				else if ( var_B == var_Max ) H1 = ( 2f / 3f ) + del_G - del_R;

				if ( H1 < 0 )  H1 += 1;
				if ( H1 > 1 )  H1 -= 1;
			}
			// Truncated rather than rounded, so the HSL hue can be one degree below the HSV hue,
			// which is rounded up.
			hsl[0] = (int)(H1*360);
			hsl[1] = (int) (S1*100);
			hsl[2] = (int) (L*100);



			// A new object on each call, so saveColor sees the latest colour; name is not set
			// here.
			colorInfo = new ColorInfo();
			colorInfo.setHex(hex);

			colorInfo.setRed(r+"");
			colorInfo.setGreen(g+"");
			colorInfo.setBlue(b + "");
			colorInfo.setHue((int)Math.ceil(H)+"°");
			colorInfo.setSaturationHSV((int) (S*100) + "%");
			colorInfo.setValueHSV((int)(V*100) + "%");
			colorInfo.setHueHSL((int) hsl[0] + "°");
			colorInfo.setSaturationHSL((int) hsl[1] + "%");
			colorInfo.setLightnessHSL((int) hsl[2] + "%");

			return colorInfo;
		}
		catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
