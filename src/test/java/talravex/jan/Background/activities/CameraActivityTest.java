/*
 * Checks the camera screen against the shadow camera. start drives the surface callbacks so the
 * activity opens its preview. sendFrames feeds uniform NV21 frames through the preview callback.
 * The tests show that only every fourth frame is sampled, that save, set and take-picture act on
 * what was sampled or captured, that nothing happens without a camera, and that a preference
 * switches the flash to torch.
 */
package talravex.jan.Background.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import talravex.jan.Background.AppTest;
import talravex.jan.Background.R;

public class CameraActivityTest extends AppTest {

    /** Opens the camera screen and plays the device: the preview surface appears. */
    private static CameraActivity start() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surfaceView);
        SurfaceHolder holder = surface.getHolder();
        // The fake holder creates no surface itself, so every registered callback is called by
        // hand: created, then changed to 640x480.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.OPAQUE, 640, 480);
        }
        return activity;
    }

    /** An NV21 frame of one colour: luma y, chroma v and u everywhere. */
    private static void sendFrames(CameraActivity activity, int count, int y, int v, int u) {
        Camera.Size size = activity.camera.getParameters().getPreviewSize();
        // NV21 is a full luma plane followed by interleaved chroma at half that size; for example,
        // 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) y);
        // The chroma plane starts right after luma and alternates V then U, the NV21 order.
        for (int i = size.width * size.height; i < frame.length; i += 2) {
            frame[i] = (byte) v;
            frame[i + 1] = (byte) u;
        }
        for (int i = 0; i < count; i++) shadowOf(activity.camera).invokePreviewCallback(frame);
    }

    @Test
    public void everyFourthFrameShowsItsCentreColour() {
        CameraActivity activity = start();
        assertTrue(shadowOf(activity.camera).isPreviewing());
        // With the BT.601 formula, these values give R = 1.164*(82-16) + 1.596*(240-128) ≈ 255, G
        // ≈ 0 and B = 76.8 + 2.018*(90-128) ≈ 0, which is pure red.
        sendFrames(activity, 3, 82, 240, 90);
        // Three frames leave the text empty, because none of them is sampled.
        assertEquals("", text(activity, R.id.hex));
        sendFrames(activity, 1, 82, 240, 90);
        assertEquals("#FF0000", text(activity, R.id.hex));
        assertEquals("R 255\nG 0\nB 0", text(activity, R.id.rgb));
        assertEquals("H 0°", text(activity, R.id.hue));
        assertEquals("S 100%", text(activity, R.id.saturation));
        assertEquals(0xFFFF0000, ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.square).getBackground()).getColor());
    }

    @Test
    public void saveStoresTheColourOnceAndSetMakesItTheWallpaper() {
        CameraActivity activity = start();
        sendFrames(activity, 4, 82, 240, 90);
        clickToolbar(activity, R.id.action_save_color);
        clickToolbar(activity, R.id.action_save_color);
        // Two saves of the same colour store it once.
        assertEquals(1, savedColours());

        clickToolbar(activity, R.id.action_set_color);
        // Runs the posted wallpaper work before reading it back.
        idle();
        assertEquals(0xFFFF0000, wallpaperColour());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takePictureSavesAJpegAndTheIdentifyItemRestartsThePreview() {
        // With external storage reported as mounted, the photo goes into a BackgroundApp folder
        // under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CameraActivity activity = start();
        clickToolbar(activity, R.id.action_take_picture);
        File folder = new File(Environment.getExternalStorageDirectory(), "BackgroundApp");
        assertEquals(1, folder.list().length);
        assertTrue(folder.list()[0].endsWith(".jpg"));
        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
        // The preview is running again after the picture is taken.
        assertTrue(shadowOf(activity.camera).isPreviewing());

        // Stopped by hand, so the next check shows that the identify item restarts it.
        activity.camera.stopPreview();
        clickToolbar(activity, R.id.action_start_identify);
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }

    @Test
    public void withNoOpenCameraAndNoFrameTheActionsDoNothing() {
        CameraActivity activity = start();
        activity.camera = null; // as onResume leaves it when the camera is denied or busy
        clickToolbar(activity, R.id.action_take_picture);
        clickToolbar(activity, R.id.action_save_color);
        clickToolbar(activity, R.id.action_set_color);
        assertEquals(0, savedColours());
        // No toast at all, so none of the three actions reported anything.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flashSettingTurnsTheTorchOn() {
        // Each start() opens a new activity, so the second one reads the preference set in
        // between.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, start().camera.getParameters().getFlashMode());
        setPref("turnFlashBoolean", true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, start().camera.getParameters().getFlashMode());
    }
}
