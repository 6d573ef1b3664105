/*
 * Checks three parts of CameraPreview: reading the centre pixel of a camera frame as a colour,
 * choosing a preview size, and parsing hex colours. The hex parsing is also compared with
 * ImageActivity's own parseHexColor. measuredFor measures the preview at exact sizes and reports
 * the size it chose as WIDTHxHEIGHT text, or null when none was chosen.
 */
package talravex.jan.Background.colorspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import talravex.jan.Background.activities.ImageActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final CameraPreview preview = new CameraPreview(context, new SurfaceView(context));

    private static String[] formatted(ColorInfo info) {
        return new String[]{info.getHex(), info.getRed(), info.getGreen(), info.getBlue(), info.getHue(),
                info.getSaturationHSV(), info.getValueHSV(), info.getHueHSL(), info.getSaturationHSL(), info.getLightnessHSL()};
    }

    private String measuredFor(int width, int height) {
        preview.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return preview.previewSize == null ? null : preview.previewSize.width + "x" + preview.previewSize.height;
    }

    @Test
    public void yuvToRgbReadsTheCentrePixelAndItsChromaOnlyOnAnEvenColumn() {
        // In a 4×2 frame, 8 luma bytes are followed by 4 chroma bytes, 12 in all. The centre pixel
        // is row 1, column 2, at index 1*4+2 = 6. Its chroma pair, shared by rows 0–1 and columns
        // 2–3, sits at 8 + 0*4 + 2 = 10 and 11.
        byte[] even = new byte[4 * 2 * 3 / 2];
        even[1 * 4 + 2] = 82;
        even[10] = (byte) 240;
        even[11] = 90;
        assertEquals(0xFFFF0000, preview.yuvToRgb(even, 4, 2));

        // A 6×2 frame puts the centre at column 3, index 6 + 3 = 9. Every other byte, chroma
        // included, is 240, and the grey 0x4C4C4C result shows that luma 82 alone set all three
        // channels.
        byte[] odd = new byte[6 * 2 * 3 / 2];
        Arrays.fill(odd, (byte) 240);
        odd[1 * 6 + 3] = 82;
        assertEquals("grey: no chroma on an odd column", 0xFF4C4C4C, preview.yuvToRgb(odd, 6, 2));
    }

    @Test
    public void previewSizeMatchesTheRatioElseTheHeight() {
        // Camera.Size is an inner class, so an open Camera instance is needed to construct sizes.
        Camera camera = Camera.open();
        preview.supportedSizes = Arrays.asList(camera.new Size(640, 480), camera.new Size(1280, 720), camera.new Size(1920, 1080));
        // 1280/700 ≈ 1.83 is within 0.1 of the 1.78 that both wide sizes share, and 720 is nearer
        // to 700 than 1080 is. 800/600 matches only 640x480's 1.33. A ratio of 1.0 matches none,
        // so the height nearest 1000 decides.
        assertEquals("1280x720", measuredFor(1280, 700));
        assertEquals("640x480", measuredFor(800, 600));
        assertEquals("no ratio within 0.1: closest height", "1920x1080", measuredFor(1000, 1000));
        preview.supportedSizes = Collections.emptyList();
        // With an empty list of supported sizes, previewSize ends up null.
        assertNull(measuredFor(800, 600));
    }

    @Test
    public void bothParseHexColorsFormatGoodInputAndRejectMalformed() {
        // #336699 is 51, 102, 153. V = 153/255 = 60%, and S = 102/153 = 66.7%, shown as 66%, so
        // percentages are cut down, not rounded. L = 204/2/255 = 40%, and HSL S = 0.4/0.8 = 50%.
        String[] expected = {"#336699", "51", "102", "153", "210°", "66%", "60%", "210°", "50%", "40%"};
        assertArrayEquals(expected, formatted(preview.parseHexColor("#336699")));
        // ImageActivity is constructed directly, so no lifecycle runs; only its parser is
        // exercised.
        ImageActivity image = new ImageActivity();
        assertArrayEquals(expected, formatted(image.parseHexColor("#336699")));
        // Five hex digits, non-hex digits and a missing # must each give null from both parsers.
        for (String malformed : new String[]{"#12345", "#ZZ0000", "336699"}) {
            assertNull(preview.parseHexColor(malformed));
            assertNull(image.parseHexColor(malformed));
        }
    }
}
