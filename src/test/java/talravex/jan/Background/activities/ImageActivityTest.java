/*
 * Checks the picture screen with real pixels. A small two-colour PNG is served through the content
 * resolver, picked through the gallery item and loaded, and touches then read the colour under the
 * finger. Loading ends through posted work, so startWithPicture waits until the image view has a
 * drawable. Other tests cover the camera thumbnail path, touches outside the view, doing nothing
 * before a picture exists, and saving and setting the touched colour.
 */
package talravex.jan.Background.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import talravex.jan.Background.AppTest;
import talravex.jan.Background.R;

/**
 * Native graphics makes encoding, decoding and getPixel work on actual pixel data.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageActivityTest extends AppTest {

    private static final Uri PICTURE = Uri.parse("content://gallery.test/pictures/7");

    /** Opens the screen and has the gallery return a 4x2 picture, red on the left, blue on the right. */
    private static ImageActivity startWithPicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 4; x++) {
            // Columns 0 and 1 are red and columns 2 and 3 are blue, so the shown image is red on
            // its left half and blue on its right.
            for (int y = 0; y < 2; y++) picture.setPixel(x, y, x < 2 ? 0xFFFF0000 : 0xFF0000FF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded pixels keep these exact colours.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);

        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        shadowOf(activity.getContentResolver())
                .registerInputStreamSupplier(PICTURE, () -> new ByteArrayInputStream(png.toByteArray()));
        clickToolbar(activity, R.id.action_load_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Gallery and camera both start with request code 101.
        assertEquals(101, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers the picked URI as if the gallery had answered.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICTURE));
        ImageView image = (ImageView) activity.findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);
        return activity;
    }

    private static String touch(ImageActivity activity, float x, float y) {
        ImageView image = (ImageView) activity.findViewById(R.id.image);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent and the hex is read right after, so the screen must update on
        // the down event alone.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        return text(activity, R.id.hex);
    }

    @Test
    public void pictureFromTheGalleryOrTheCameraIsShown() throws Exception {
        ImageActivity activity = startWithPicture();
        assertNotNull(((ImageView) activity.findViewById(R.id.image)).getDrawable());
        clickToolbar(activity, R.id.action_load_camera);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // with no output location the camera returns only a thumbnail
        Bitmap thumbnail = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // A solid green thumbnail, so any touch point reads #00FF00.
        thumbnail.eraseColor(0xFF00FF00);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertEquals("#00FF00", touch(activity, 0, 0));
    }

    @Test
    public void touchSetAndSaveBeforeAPictureDoNothing() {
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        // With no picture loaded, a touch leaves the hex text empty.
        assertEquals("", touch(activity, 10, 10));
        clickToolbar(activity, R.id.action_set_color);
        clickToolbar(activity, R.id.action_save_color);
        assertEquals(0, savedColours());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touchReadsThePixelAndOutsideTheNearestEdge() throws Exception {
        ImageActivity activity = startWithPicture();
        ImageView image = (ImageView) activity.findViewById(R.id.image);
        // The right edge at mid height lies in the blue half, and hue 240° is pure blue.
        assertEquals("#0000FF", touch(activity, image.getWidth() - 1, image.getHeight() / 2f));
        assertEquals("H 240°", text(activity, R.id.hue));
        // A touch above and left of the view is clamped to the nearest edge, which is the top-left
        // red pixel.
        assertEquals("#FF0000", touch(activity, -50, -50));
    }

    @Test
    public void touchedColourIsSavedAndSetAsTheWallpaper() throws Exception {
        Robolectric.buildActivity(ListActivity.class).setup(); // the main screen records the screen size
        ImageActivity activity = startWithPicture();
        ImageView image = (ImageView) activity.findViewById(R.id.image);
        touch(activity, image.getWidth() - 1, image.getHeight() / 2f);
        clickToolbar(activity, R.id.action_save_color);
        assertEquals(1, savedColours());

        clickToolbar(activity, R.id.action_set_color);
        idle();
        // with real pixels the recycled wallpaper can't be read back: its size and the toast tell
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // A wallpaper as wide as the display shows that it was built at screen size.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }
}
