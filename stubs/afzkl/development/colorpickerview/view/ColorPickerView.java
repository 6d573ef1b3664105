/*
 * Stand-in for the colour picker library's view, which no registry serves: a small working
 * replacement. The left square shows the shades of the current hue (saturation left to right,
 * value top to bottom), the bar on the right shows the hues. A touch picks from either and tells
 * the listener. The alpha slider is never shown.
 */
package afzkl.development.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }

    private static final float OFFSET = 8f;
    private static final float HUE_WIDTH = 40f;
    private final float[] hsv = {0f, 0f, 1f};
    private final Paint paint = new Paint();
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The visible argument is ignored here, whereas the library's picker draws an alpha slider
     * when it is true.
     */
    public void setAlphaSliderVisible(boolean visible) {
    }

    public float getDrawingOffset() {
        return OFFSET;
    }

    public void setColor(int color, boolean callback) {
        Color.colorToHSV(color, hsv);
        invalidate();
        if (callback && listener != null) {
            listener.onColorChanged(getColor());
        }
    }

    public int getColor() {
        // Color.HSVToColor always returns full alpha, so any alpha passed to setColor is lost
        // here; the library's picker keeps it.
        return Color.HSVToColor(hsv);
    }

    private float squareRight() {
        return getWidth() - OFFSET * 2 - HUE_WIDTH;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight() - OFFSET;
        float right = squareRight();
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        Shader value = new LinearGradient(0, OFFSET, 0, bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(OFFSET, 0, right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(OFFSET, OFFSET, right, bottom, paint);

        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, OFFSET, 0, bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(right + OFFSET, OFFSET, right + OFFSET + HUE_WIDTH, bottom, paint);
        paint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float height = getHeight() - OFFSET * 2;
        float y = Math.max(0f, Math.min(1f, (event.getY() - OFFSET) / height));
        if (event.getX() > squareRight()) {
            hsv[0] = y * 360f;
        } else {
            hsv[1] = Math.max(0f, Math.min(1f, (event.getX() - OFFSET) / (squareRight() - OFFSET)));
            hsv[2] = 1f - y;
        }
        invalidate();
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        return true;
    }
}
